/*
 * Stand-in for the framework's provider of the data model instance that @InjectALRATRO injects.
 */
package pt.bratevex.dif.dem.annotations.alratro;

import pt.bratevex.alratro.model.ISIGESInstance;
import pt.bratevex.dif.controller.interfaces.IDIFContext;

public interface ISIGESInstanceInitializer {

    ISIGESInstance getALRATROInstance(IDIFContext context);
}
