package unnamed;

import kotlin.SinceKotlin;
import java.lang.reflect.Type;
import java.util.List;

public class ReflectionFactory {

    private static final String FUNCTIONS_PACKAGE = "kotlin.jvm.functions.";

    /**
     * The name-taking factories ignore the name and build the same object as their unnamed
     * versions.
     */
    public ProxySubclass createClassReference(Class clazz) {
        return new FunctionImpl2(clazz);
    }

    public ProxySubclass createNamedClassReference(Class clazz, String n) {
        return new FunctionImpl2(clazz);
    }

    public ProxySubclass createKClass(Class clazz) {
        return new FunctionImpl2(clazz);
    }

    public ProxySubclass createNamedKClass(Class clazz, String simpleName) {
        return new FunctionImpl2(clazz);
    }

    public ProxyRef createMemberReference(Class clazz, String s) {
        return new CallableReference2(clazz, s);
    }

    @SinceKotlin(version = "1.3")
    public String getFunctionName(FunctionLike function) {
        String returnValue;
        // Only the first generic interface is examined, so the function class must implement at
        // least one interface.
        Type genericInterfaces = function.getClass().getGenericInterfaces()[0];
        String genericInterface = genericInterfaces.toString();
        // Strips the package prefix, for example "kotlin.jvm.functions.Function1<A, B>" becomes
        // "Function1<A, B>". Type strings without that prefix are returned whole.
        if (!genericInterface.startsWith(FUNCTIONS_PACKAGE)) {
            returnValue = genericInterface;
        } else {
            int length = FUNCTIONS_PACKAGE.length();
            int length2 = genericInterface.length();
            returnValue = genericInterface.substring(length, length2);
        }
        return returnValue;
    }

    @SinceKotlin(version = "1.1")
    public String getFunctionNameFromType(FunctionTypeLike functionType) {
        return getFunctionName(functionType);
    }

    @SinceKotlin(version = "1.4")
    public void setCallableArguments(CallableReferenceHolder callableReferenceHolder, List<CallableArgs> callableArgs) {
        ((ReferenceHolderImpl) callableReferenceHolder).setArguments(callableArgs);
    }

    @SinceKotlin(version = "1.4")
    public CallableArgs createTypeReference(Marker3 kClassifier, List<KTypeProjection> arguments, boolean isMarkedNullable) {
        return new TypeReference(kClassifier, arguments, isMarkedNullable);
    }

    @SinceKotlin(version = "1.4")
    public CallableReferenceHolder createCallableReference(Object instance, String s1, ReferenceMeta referenceMeta, boolean accessPrivate) {
        return new ReferenceHolderImpl(instance, s1, referenceMeta, accessPrivate);
    }

    /**
     * The as* methods return their argument unchanged and only widen its static type.
     */
    public KFunctionType asKFunctionType(KFunctionImpl kFunction) {
        return kFunction;
    }

    public Invocable asKMutablePropertyType(ReflectiveMethodBase reflectiveMethodBase) {
        return reflectiveMethodBase;
    }

    public KPropertyType asKPropertyType(PropertyReference kPropertyReference) {
        return kPropertyReference;
    }

    public KMutableProperty1Type asKMutableProperty1Type(CallableReference callableReference) {
        return callableReference;
    }

    public Descriptor asKProperty1Type(KProperty1Impl kProperty1Impl) {
        return kProperty1Impl;
    }

    public KMutableProperty2Type asKMutableProperty2Type(KMutableProperty2Impl kMutableProperty2Impl) {
        return kMutableProperty2Impl;
    }

    public KProperty2Type asKProperty2Type(MethodWrapper propertyImpl) {
        return propertyImpl;
    }
}
