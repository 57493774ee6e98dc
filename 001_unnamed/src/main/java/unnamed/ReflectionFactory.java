/*
 * Builds Kotlin reflection objects from the kotlin.jvm.internal reference classes: class, package
 * and type references, and type parameters. The as… methods return their argument unchanged, typed
 * as the matching kotlin.reflect interface, because the argument's class already implements it.
 * getFunctionName turns a function object's interface into readable text, and setCallableArguments
 * only accepts type parameters of the kind createCallableReference builds.
 */
package unnamed;

import java.lang.reflect.Type;
import java.util.List;

import kotlin.SinceKotlin;
import kotlin.jvm.internal.ClassReference;
import kotlin.jvm.internal.FunctionBase;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.MutablePropertyReference1;
import kotlin.jvm.internal.MutablePropertyReference2;
import kotlin.jvm.internal.PackageReference;
import kotlin.jvm.internal.PropertyReference0;
import kotlin.jvm.internal.PropertyReference1;
import kotlin.jvm.internal.PropertyReference2;
import kotlin.jvm.internal.TypeParameterReference;
import kotlin.jvm.internal.TypeReference;
import kotlin.reflect.KClass;
import kotlin.reflect.KClassifier;
import kotlin.reflect.KDeclarationContainer;
import kotlin.reflect.KFunction;
import kotlin.reflect.KMutableProperty0;
import kotlin.reflect.KMutableProperty1;
import kotlin.reflect.KMutableProperty2;
import kotlin.reflect.KProperty0;
import kotlin.reflect.KProperty1;
import kotlin.reflect.KProperty2;
import kotlin.reflect.KType;
import kotlin.reflect.KTypeParameter;
import kotlin.reflect.KTypeProjection;
import kotlin.reflect.KVariance;

public class ReflectionFactory {

    private static final String FUNCTIONS_PACKAGE = "kotlin.jvm.functions.";

    public KClass createClassReference(Class clazz) {
        return new ClassReference(clazz);
    }

    public KClass createNamedClassReference(Class clazz, String n) {
        return new ClassReference(clazz);
    }

    public KClass createKClass(Class clazz) {
        return new ClassReference(clazz);
    }

    public KClass createNamedKClass(Class clazz, String simpleName) {
        return new ClassReference(clazz);
    }

    /**
     * Pairs the class with the string in a PackageReference, the container for top-level
     * declarations.
     */
    public KDeclarationContainer createMemberReference(Class clazz, String s) {
        return new PackageReference(clazz, s);
    }

    /**
     * Reads the first generic interface the function's class declares, for example
     * kotlin.jvm.functions.Function1<java.lang.String, kotlin.Unit>, and strips the package prefix
     * to give Function1<java.lang.String, kotlin.Unit>. Interface text that does not start with
     * that prefix is returned unchanged.
     */
    @SinceKotlin(version = "1.3")
    public String getFunctionName(FunctionBase function) {
        String returnValue;
        Type genericInterfaces = function.getClass().getGenericInterfaces()[0];
        String genericInterface = genericInterfaces.toString();
        if (!genericInterface.startsWith(FUNCTIONS_PACKAGE)) {
            returnValue = genericInterface;
        } else {
            int length = FUNCTIONS_PACKAGE.length();
            int length2 = genericInterface.length();
            returnValue = genericInterface.substring(length, length2);
        }
        return returnValue;
    }

    /**
     * Lambda extends FunctionBase, so this simply reuses getFunctionName.
     */
    @SinceKotlin(version = "1.1")
    public String getFunctionNameFromType(Lambda functionType) {
        return getFunctionName(functionType);
    }

    /**
     * The cast throws ClassCastException for holders that are not a TypeParameterReference; the
     * list becomes the parameter's upper bounds.
     */
    @SinceKotlin(version = "1.4")
    public void setCallableArguments(KTypeParameter callableReferenceHolder, List<KType> callableArgs) {
        ((TypeParameterReference) callableReferenceHolder).setUpperBounds(callableArgs);
    }

    /**
     * The arguments are the type's projections, for example one for List<String>, and
     * isMarkedNullable makes it the nullable form T?.
     */
    @SinceKotlin(version = "1.4")
    public KType createTypeReference(KClassifier kClassifier, List<KTypeProjection> arguments, boolean isMarkedNullable) {
        return new TypeReference(kClassifier, arguments, isMarkedNullable);
    }

    /**
     * The object becomes the container and s1 the name; the boolean goes to the reference's
     * reified flag.
     */
    @SinceKotlin(version = "1.4")
    public KTypeParameter createCallableReference(Object instance, String s1, KVariance referenceMeta, boolean accessPrivate) {
        return new TypeParameterReference(instance, s1, referenceMeta, accessPrivate);
    }

    /**
     * This and the following methods are identity casts: no wrapper is created, so the caller gets
     * back the same object.
     */
    public KFunction asKFunctionType(FunctionReference kFunction) {
        return kFunction;
    }

    public KMutableProperty0 asKMutablePropertyType(ReflectiveMethodBase reflectiveMethodBase) {
        return reflectiveMethodBase;
    }

    public KProperty0 asKPropertyType(PropertyReference0 kPropertyReference) {
        return kPropertyReference;
    }

    public KMutableProperty1 asKMutableProperty1Type(MutablePropertyReference1 callableReference) {
        return callableReference;
    }

    public KProperty1 asKProperty1Type(PropertyReference1 kProperty1Impl) {
        return kProperty1Impl;
    }

    public KMutableProperty2 asKMutableProperty2Type(MutablePropertyReference2 kMutableProperty2Impl) {
        return kMutableProperty2Impl;
    }

    public KProperty2 asKProperty2Type(PropertyReference2 propertyImpl) {
        return propertyImpl;
    }
}
