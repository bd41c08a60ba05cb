/*
 * Host stand-in: runs one request on a stage as the framework would: checks access by the
 * service's groups, creates the stage as a proxy that implements IStageInstance, injects it,
 * binds its parameters (SESSION scope kept for the session), calls @CustomParameters, @Init,
 * then @Execute for a plain request or the named @OnAJAX / @OnDocument / @OnSubmit handler.
 */
package pt.bratevex.dif.host;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javassist.util.proxy.MethodHandler;
import javassist.util.proxy.ProxyFactory;
import javassist.util.proxy.ProxyObject;
import pt.bratevex.dif.dem.annotations.alratro.ISIGESInstanceInitializer;
import pt.bratevex.dif.dem.annotations.alratro.InjectALRATRO;
import pt.bratevex.dif.dem.annotations.alratro.InjectAluno;
import pt.bratevex.dif.dem.annotations.alratro.InjectDocente;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.model.ParameterBean;
import pt.bratevex.dif.dem.annotations.parameter.CustomParameters;
import pt.bratevex.dif.dem.annotations.parameter.InjectParameterErrors;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.dem.annotations.presentation.OnDocument;
import pt.bratevex.dif.dem.annotations.presentation.OnSubmit;
import pt.bratevex.dif.dem.annotations.security.AccessControl;
import pt.bratevex.dif.dem.annotations.stage.Context;
import pt.bratevex.dif.dem.annotations.stage.Execute;
import pt.bratevex.dif.dem.annotations.stage.Init;
import pt.bratevex.dif.dem.annotations.stage.InjectMessages;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.objects.parameters.ParameterScope;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterErrors;
import pt.bratevex.dif.dem.objects.parameters.types.AbstractParameter;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.AbstractEntity;
import pt.bratevex.dif.model.BeanConverter;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.GridSelectionHandler;

public class StageRunner {

    private final StageRegistry registry;

    private final HostUser user;

    public StageRunner(StageRegistry registry, HostUser user) {
        this.registry = registry;
        this.user = user;
    }

    /** Runs the request and answers what the host prints for it. */
    public Map<String, Object> run(HostRequest request, HostSession session) throws Throwable {
        Map<String, Object> output = new LinkedHashMap<String, Object>();
        StageRegistry.HostStage stage = registry.getStage(request.getStage());
        if (stage == null) {
            throw new IllegalArgumentException("Unknown stage " + request.getStage());
        }
        Class<?> stageClass = stage.getStageClass();
        output.put("stage", stage.getID());
        if (request.getHandler() != null) {
            output.put("handler", request.getHandler());
        }
        checkAccess(stageClass);

        HostContext context = new HostContext(session, request);
        Object instance = newInstance(stageClass, stage.getID());
        ParameterErrors parameterErrors = new ParameterErrors();
        inject(instance, stageClass, context, stage, parameterErrors);
        HostParameters parameters = new HostParameters(stageClass);
        for (Method method : methods(stageClass, CustomParameters.class)) {
            invoke(instance, method, context, parameters);
        }
        bindParameters(instance, parameters, request, session, stage.getID());
        bindBeans(instance, stageClass, request);

        try {
            for (Method method : methods(stageClass, Init.class)) {
                invoke(instance, method, context, parameters);
            }
            String handler = request.getHandler();
            if (handler == null) {
                List<Method> execute = methods(stageClass, Execute.class);
                if (!execute.isEmpty()) {
                    invoke(instance, execute.get(execute.size() - 1), context, parameters);
                }
            } else {
                Method method = handler(stageClass, handler);
                Object selection = request.getParameters().get("selection");
                if (selection != null) {
                    GridSelectionHandler.getSelectionHandler(session, stageClass.getSimpleName(), handler)
                            .setSelectedRecordsIDList(Arrays.asList(selection.toString().split(",")));
                }
                if (method.isAnnotationPresent(OnSubmit.class)) {
                    checkForm(instance, stageClass, parameters, request, method.getAnnotation(OnSubmit.class).value(),
                            parameterErrors);
                }
                if (!parameterErrors.hasErrors()) {
                    Object result = invoke(instance, method, context, parameters);
                    if (method.isAnnotationPresent(OnDocument.class)) {
                        output.put("document", DocumentWriter.write(result));
                    } else if (method.isAnnotationPresent(OnAJAX.class)) {
                        output.put("response", result instanceof IJSONResponse
                                ? ((IJSONResponse) result).getResponse(context) : result);
                    }
                }
            }
        } finally {
            saveSessionParameters(instance, parameters, session, stage.getID());
        }

        if (context.getRedirect() != null) {
            output.put("redirect", context.getRedirect());
        }
        if (!context.getResultMessages().isEmpty()) {
            output.put("messages", context.getResultMessages());
        }
        if (parameterErrors.hasErrors()) {
            output.put("parameterErrors", parameterErrors.getErrors());
        }
        if (!context.getStageResults().isEmpty()) {
            output.put("results", context.getStageResults());
        }
        if (request.getHandler() == null) {
            Map<String, Object> view = view(instance, stageClass);
            // the page's form fields show their parameters' values
            for (AbstractParameter<?> parameter : parameters.all()) {
                Object value = parameter.getField().get(instance);
                if (value != null) {
                    view.putIfAbsent(parameter.getId(), value);
                }
            }
            output.put("view", view);
        }
        return output;
    }

    private void checkAccess(Class<?> stageClass) {
        String serviceName = stageClass.getAnnotation(StageDefinition.class).service();
        Class<?> service = registry.getService(serviceName);
        AccessControl access = service == null ? null : service.getAnnotation(AccessControl.class);
        if (access == null) {
            return;
        }
        Set<String> allowed = new HashSet<String>();
        for (String groups : access.groups()) {
            for (String group : groups.split(",")) {
                allowed.add(group.trim());
            }
        }
        allowed.retainAll(user.getGroups());
        if (allowed.isEmpty()) {
            throw new SecurityException("Access denied: the user's groups " + user.getGroups() + " do not include "
                    + Arrays.toString(access.groups()) + " of service " + serviceName);
        }
    }

    private static Object newInstance(Class<?> stageClass, final String stageId) throws Exception {
        ProxyFactory factory = new ProxyFactory();
        factory.setSuperclass(stageClass);
        factory.setInterfaces(new Class<?>[] {IStageInstance.class});
        factory.setFilter(method -> "getID".equals(method.getName()) && method.getParameterTypes().length == 0);
        Object instance = factory.createClass().newInstance();
        ((ProxyObject) instance).setHandler(new MethodHandler() {

            public Object invoke(Object self, Method method, Method proceed, Object[] args) {
                return stageId;
            }
        });
        return instance;
    }

    private void inject(Object instance, Class<?> stageClass, HostContext context, StageRegistry.HostStage stage,
            ParameterErrors parameterErrors) throws Exception {
        for (Field field : fields(stageClass)) {
            Object value;
            if (field.isAnnotationPresent(Context.class)) {
                value = context;
            } else if (field.isAnnotationPresent(InjectMessages.class)) {
                value = stage.getMessagesForLanguage(context.getLanguage());
            } else if (field.isAnnotationPresent(InjectALRATRO.class)) {
                value = DIFIoCRegistry.getRegistry().getImplementation(ISIGESInstanceInitializer.class).getALRATROInstance(context);
            } else if (field.isAnnotationPresent(InjectAluno.class)) {
                value = user.getAlunoUser();
            } else if (field.isAnnotationPresent(InjectDocente.class)) {
                value = user.getDocenteUser();
            } else if (field.isAnnotationPresent(InjectParameterErrors.class)) {
                value = parameterErrors;
            } else {
                continue;
            }
            field.setAccessible(true);
            field.set(instance, value);
        }
    }

    private static String sessionKey(String stageId, String parameter) {
        return "parameter:" + stageId + ":" + parameter;
    }

    private static void bindParameters(Object instance, HostParameters parameters, HostRequest request, HostSession session,
            String stageId) throws IllegalAccessException {
        for (AbstractParameter<?> parameter : parameters.all()) {
            Field field = parameter.getField();
            Object text = request.getParameters().get(parameter.getId().toLowerCase());
            Object value = null;
            if (text != null && !text.toString().isEmpty()) {
                if (field.getAnnotation(Parameter.class).preventSQLInjection() && text.toString().contains("'")) {
                    continue;
                }
                value = BeanConverter.fromString(text.toString(), field.getType());
            } else if (text == null && parameter.getScope() == ParameterScope.SESSION) {
                value = session.getAttribute(sessionKey(stageId, parameter.getId()));
            }
            if (value == null && !parameter.getDefaultValue().isEmpty()) {
                value = BeanConverter.fromString(parameter.getDefaultValue(), field.getType());
            }
            if (value != null) {
                field.set(instance, value);
            }
        }
    }

    private static void saveSessionParameters(Object instance, HostParameters parameters, HostSession session, String stageId)
            throws IllegalAccessException {
        for (AbstractParameter<?> parameter : parameters.all()) {
            if (parameter.getScope() == ParameterScope.SESSION) {
                session.addAttribute(sessionKey(stageId, parameter.getId()), parameter.getField().get(instance));
            }
        }
    }

    /** Binds "<bean field><attribute path with _ for .>" request parameters into @ParameterBean beans. */
    private static void bindBeans(Object instance, Class<?> stageClass, HostRequest request) throws Exception {
        for (Field field : fields(stageClass)) {
            if (!field.isAnnotationPresent(ParameterBean.class)) {
                continue;
            }
            field.setAccessible(true);
            String prefix = field.getName().toLowerCase();
            for (Map.Entry<String, Object> parameter : request.getParameters().entrySet()) {
                if (!parameter.getKey().startsWith(prefix) || parameter.getKey().length() == prefix.length()) {
                    continue;
                }
                if (field.get(instance) == null) {
                    field.set(instance, field.getType().newInstance());
                }
                String path = parameter.getKey().substring(prefix.length()).replace('_', '.');
                setPath(field.get(instance), path, parameter.getValue().toString());
            }
        }
    }

    /** Sets a dotted attribute path from text, creating the related objects on the way. */
    private static void setPath(Object bean, String path, String text) throws Exception {
        String[] names = path.split("\\.");
        Object current = bean;
        for (int i = 0; i < names.length - 1; i++) {
            java.beans.PropertyDescriptor descriptor = AbstractEntity.descriptor(current.getClass(), names[i]);
            Object next = descriptor.getReadMethod().invoke(current);
            if (next == null) {
                next = descriptor.getPropertyType().newInstance();
                descriptor.getWriteMethod().invoke(current, next);
            }
            current = next;
        }
        java.beans.PropertyDescriptor descriptor = AbstractEntity.descriptor(current.getClass(), names[names.length - 1]);
        if (descriptor == null) {
            throw new IllegalArgumentException("No attribute " + path + " in " + bean.getClass().getSimpleName());
        }
        descriptor.getWriteMethod().invoke(current, BeanConverter.fromString(text, descriptor.getPropertyType()));
    }

    /** The form's constraints (required, maxsize=N, the beans' additional required fields). */
    private static void checkForm(Object instance, Class<?> stageClass, HostParameters parameters, HostRequest request,
            String form, ParameterErrors errors) throws IllegalAccessException {
        for (AbstractParameter<?> parameter : parameters.all()) {
            if (!form.equalsIgnoreCase(parameter.getFormId())) {
                continue;
            }
            Object value = parameter.getField().get(instance);
            if (parameter.isRequired() && (value == null || value.toString().trim().isEmpty())) {
                errors.addParameterError(parameter.getId(), "required");
            } else if (parameter.getMaxSize() != null && value != null && value.toString().length() > parameter.getMaxSize()) {
                errors.addParameterError(parameter.getId(), "maxsize=" + parameter.getMaxSize());
            }
        }
        for (Field field : fields(stageClass)) {
            ParameterBean bean = field.getAnnotation(ParameterBean.class);
            if (bean == null || !form.equalsIgnoreCase(bean.linkToForm())) {
                continue;
            }
            for (String required : bean.additionalRequiredFields()) {
                String prefix = (field.getName() + required).toLowerCase();
                boolean given = false;
                for (Map.Entry<String, Object> parameter : request.getParameters().entrySet()) {
                    given |= parameter.getKey().startsWith(prefix) && !parameter.getValue().toString().trim().isEmpty();
                }
                if (!given) {
                    errors.addParameterError(field.getName() + "." + required, "required");
                }
            }
        }
    }

    private static Method handler(Class<?> stageClass, String name) {
        for (Class<?> type = stageClass; type != null && type != Object.class; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                OnAJAX ajax = method.getAnnotation(OnAJAX.class);
                OnDocument document = method.getAnnotation(OnDocument.class);
                OnSubmit submit = method.getAnnotation(OnSubmit.class);
                String id = ajax != null ? ajax.value() : document != null ? document.value() : submit != null ? submit.value() : null;
                if (name.equalsIgnoreCase(id)) {
                    return method;
                }
            }
        }
        throw new IllegalArgumentException("The stage has no handler " + name);
    }

    /** The methods with that annotation, superclasses first, an overridden one once. */
    private static List<Method> methods(Class<?> stageClass, Class<? extends Annotation> annotation) {
        List<Class<?>> hierarchy = new ArrayList<Class<?>>();
        for (Class<?> type = stageClass; type != null && type != Object.class; type = type.getSuperclass()) {
            hierarchy.add(0, type);
        }
        Map<String, Method> result = new LinkedHashMap<String, Method>();
        for (Class<?> type : hierarchy) {
            for (Method method : type.getDeclaredMethods()) {
                if (method.isAnnotationPresent(annotation) || result.containsKey(method.getName())) {
                    result.put(method.getName(), method);
                }
            }
        }
        return new ArrayList<Method>(result.values());
    }

    private static List<Field> fields(Class<?> stageClass) {
        List<Field> result = new ArrayList<Field>();
        for (Class<?> type = stageClass; type != null && type != Object.class; type = type.getSuperclass()) {
            result.addAll(Arrays.asList(type.getDeclaredFields()));
        }
        return result;
    }

    private static Object invoke(Object instance, Method method, HostContext context, HostParameters parameters)
            throws Throwable {
        Class<?>[] types = method.getParameterTypes();
        Object[] arguments = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            arguments[i] = types[i].isInstance(context) ? context : types[i].isInstance(parameters) ? parameters : null;
        }
        method.setAccessible(true);
        try {
            return method.invoke(instance, arguments);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    /** What the stage's view reads: its public getters without arguments. */
    private static Map<String, Object> view(Object instance, Class<?> stageClass) {
        Map<String, Object> view = new LinkedHashMap<String, Object>();
        for (Method method : stageClass.getMethods()) {
            String name = method.getName();
            boolean getter = (name.startsWith("get") && name.length() > 3) || (name.startsWith("is") && name.length() > 2);
            if (!getter || method.getParameterTypes().length > 0 || method.getDeclaringClass() == Object.class
                    || Modifier.isStatic(method.getModifiers()) || method.isAnnotationPresent(OnAJAX.class)
                    || method.isAnnotationPresent(OnDocument.class) || "getID".equals(name)) {
                continue;
            }
            String property = name.startsWith("get") ? name.substring(3) : name.substring(2);
            property = Character.toLowerCase(property.charAt(0)) + property.substring(1);
            try {
                Object value = method.invoke(instance);
                if (JsonWriter.isShown(value)) {
                    view.put(property, value);
                }
            } catch (InvocationTargetException e) {
                view.put(property, "!" + e.getCause());
            } catch (IllegalAccessException e) {
                // not readable
            }
        }
        return view;
    }
}
