/*
 * Stand-in for the utilities library's IoC module: a plug-in's bindings, loaded by the host
 * from META-INF/services.
 */
package pt.bratevex.utils.ioc.modules;

public interface IIoCModule {

    void configure(IoCBinder binder);
}
