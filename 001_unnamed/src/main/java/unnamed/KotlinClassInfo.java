package unnamed;

import java.util.Collection;
import java.util.List;

import kotlin.Metadata;
import kotlin.SinceKotlin;
import kotlin.reflect.KAnnotatedElement;
import kotlin.reflect.KCallable;
import kotlin.reflect.KClassifier;
import kotlin.reflect.KDeclarationContainer;
import kotlin.reflect.KFunction;
import kotlin.reflect.KType;
import kotlin.reflect.KTypeParameter;
import kotlin.reflect.KVisibility;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(
   bv = {1, 0, 3},
   d1 = {"\u0000d\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0000\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u000b\n\u0002\b\u0004\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0010 \n\u0002\b\n\n\u0002\u0010\u001e\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\f\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\r\n\u0002\u0018\u0002\n\u0002\b\f\n\u0002\u0018\u0002\n\u0002\b\u0003\bf\u0018\u0000*\b\b\u0000\u0010\u0002*\u00020\u00012\u00020\u00032\u00020\u00042\u00020\u0005J\u0019\u0010\b\u001a\u00020\u00072\b\u0010\u0006\u001a\u0004\u0018\u00010\u0001H'¢\u0006\u0004\b\b\u0010\tJ\u001a\u0010\u000b\u001a\u00020\u00072\b\u0010\n\u001a\u0004\u0018\u00010\u0001H¦\u0002¢\u0006\u0004\b\u000b\u0010\tJ\u000f\u0010\r\u001a\u00020\fH&¢\u0006\u0004\b\r\u0010\u000eR*\u0010\u0014\u001a\u0010\u0012\f\u0012\n\u0012\u0006\b\u0001\u0012\u00028\u00000\u00000\u000f8&@'X§\u0004¢\u0006\f\u0012\u0004\b\u0012\u0010\u0013\u001a\u0004\b\u0010\u0010\u0011R\u001c\u0010\u0015\u001a\u00020\u00078&@'X§\u0004¢\u0006\f\u0012\u0004\b\u0017\u0010\u0013\u001a\u0004\b\u0015\u0010\u0016R\u001c\u0010\u0018\u001a\u00020\u00078&@'X§\u0004¢\u0006\f\u0012\u0004\b\u0019\u0010\u0013\u001a\u0004\b\u0018\u0010\u0016R\"\u0010\u001e\u001a\u000e\u0012\n\u0012\b\u0012\u0004\u0012\u00028\u00000\u001b0\u001a8&@&X¦\u0004¢\u0006\u0006\u001a\u0004\b\u001c\u0010\u001dR\"\u0010\"\u001a\b\u0012\u0004\u0012\u00020\u001f0\u000f8&@'X§\u0004¢\u0006\f\u0012\u0004\b!\u0010\u0013\u001a\u0004\b \u0010\u0011R\u001c\u0010%\u001a\u00020\u00078&@'X§\u0004¢\u0006\f\u0012\u0004\b$\u0010\u0013\u001a\u0004\b#\u0010\u0016R\u001c\u0010(\u001a\u00020\u00078&@'X§\u0004¢\u0006\f\u0012\u0004\b'\u0010\u0013\u001a\u0004\b&\u0010\u0016R\u001c\u0010+\u001a\u00020\u00078&@'X§\u0004¢\u0006\f\u0012\u0004\b*\u0010\u0013\u001a\u0004\b)\u0010\u0016R \u0010.\u001a\f\u0012\b\u0012\u0006\u0012\u0002\b\u00030,0\u001a8&@&X¦\u0004¢\u0006\u0006\u001a\u0004\b-\u0010\u001dR\u0018\u00102\u001a\u0004\u0018\u00010/8&@&X¦\u0004¢\u0006\u0006\u001a\u0004\b0\u00101R\u001c\u00103\u001a\u00020\u00078&@'X§\u0004¢\u0006\f\u0012\u0004\b4\u0010\u0013\u001a\u0004\b3\u0010\u0016R\u001c\u00107\u001a\u00020\u00078&@'X§\u0004¢\u0006\f\u0012\u0004\b6\u0010\u0013\u001a\u0004\b5\u0010\u0016R\u0018\u0010:\u001a\u0004\u0018\u00018\u00008&@&X¦\u0004¢\u0006\u0006\u001a\u0004\b8\u00109R\u0018\u0010<\u001a\u0004\u0018\u00010/8&@&X¦\u0004¢\u0006\u0006\u001a\u0004\b;\u00101R\u001e\u0010A\u001a\u0004\u0018\u00010=8&@'X§\u0004¢\u0006\f\u0012\u0004\b@\u0010\u0013\u001a\u0004\b>\u0010?R \u0010C\u001a\f\u0012\b\u0012\u0006\u0012\u0002\b\u00030\u00000\u001a8&@&X¦\u0004¢\u0006\u0006\u001a\u0004\bB\u0010\u001dR\u001c\u0010F\u001a\u00020\u00078&@'X§\u0004¢\u0006\f\u0012\u0004\bE\u0010\u0013\u001a\u0004\bD\u0010\u0016R\u001c\u0010I\u001a\u00020\u00078&@'X§\u0004¢\u0006\f\u0012\u0004\bH\u0010\u0013\u001a\u0004\bG\u0010\u0016R\"\u0010L\u001a\b\u0012\u0004\u0012\u00020J0\u000f8&@'X§\u0004¢\u0006\f\u0012\u0004\bK\u0010\u0013\u001a\u0004\b\u0002\u0010\u0011¨\u0006M"}, d2 = {"Lps;", "", "T", "Lts;", "Lns;", "Lss;", "value", "", "N", "(Ljava/lang/Object;)Z", "other", "equals", "", "hashCode", "()I", "", "F", "()Ljava/util/List;", "getSealedSubclasses$annotations", "()V", "sealedSubclasses", "isFinal", "()Z", "isFinal$annotations", "isOpen", "isOpen$annotations", "", "Lus;", "r", "()Ljava/util/Collection;", "constructors", "Lft;", "getTypeParameters", "getTypeParameters$annotations", "typeParameters", "l", "isSealed$annotations", "isSealed", "K", "isValue$annotations", "isValue", "i", "isData$annotations", "isData", "Los;", "a", "members", "", "g", "()Ljava/lang/String;", "qualifiedName", "isAbstract", "isAbstract$annotations", "g0", "isFun$annotations", "isFun", "o", "()Ljava/lang/Object;", "objectInstance", "x", "simpleName", "Ljt;", "getVisibility", "()Ljt;", "getVisibility$annotations", "visibility", "d0", "nestedClasses", "f", "isInner$annotations", "isInner", "b0", "isCompanion$annotations", "isCompanion", "Let;", "getSupertypes$annotations", "supertypes", "kotlin-stdlib"}, k = 1, mv = {1, 5, 1})
public interface KotlinClassInfo<T> extends KDeclarationContainer, KAnnotatedElement, KClassifier {
   @NotNull
   List<KotlinClassInfo<? extends T>> getSealedSubclasses();

   boolean isValue();

   @SinceKotlin(
      version = "1.1"
   )
   boolean isInstance(@Nullable Object value);

   @NotNull
   List<KType> getSupertypes();

   @Override
   @NotNull
   Collection<KCallable<?>> getMembers();

   boolean isCompanion();

   @NotNull
   Collection<KotlinClassInfo<?>> getNestedClasses();

   @Override
   boolean equals(@Nullable Object other);

   boolean isInner();

   @Nullable
   String getQualifiedName();

   boolean isFun();

   @NotNull
   List<KTypeParameter> getTypeParameters();

   @Nullable
   KVisibility getVisibility();

   @Override
   int hashCode();

   boolean isData();

   boolean isAbstract();

   boolean isFinal();

   boolean isOpen();

   boolean isSealed();

   @Nullable
   T getObjectInstance();

   @NotNull
   Collection<KFunction<T>> getConstructors();

   @Nullable
   String getSimpleName();

   // Holders for the version annotations of the properties above
   @Metadata(
      bv = {1, 0, 3},
      d1 = {},
      d2 = {},
      k = 3,
      mv = {1, 5, 1}
   )
   public static final class KotlinClassInfoKt {

      @SinceKotlin(
         version = "1.3"
      )
      public static void sealedSubclassesAnnotations() {}

      @SinceKotlin(
         version = "1.1"
      )
      public static void supertypesAnnotations() {}

      @SinceKotlin(
         version = "1.1"
      )
      public static void typeParametersAnnotations() {}

      @SinceKotlin(
         version = "1.1"
      )
      public static void visibilityAnnotations() {}

      @SinceKotlin(
         version = "1.1"
      )
      public static void abstractAnnotations() {}

      @SinceKotlin(
         version = "1.1"
      )
      public static void companionAnnotations() {}

      @SinceKotlin(
         version = "1.1"
      )
      public static void dataAnnotations() {}

      @SinceKotlin(
         version = "1.1"
      )
      public static void finalAnnotations() {}

      @SinceKotlin(
         version = "1.4"
      )
      public static void funAnnotations() {}

      @SinceKotlin(
         version = "1.1"
      )
      public static void innerAnnotations() {}

      @SinceKotlin(
         version = "1.1"
      )
      public static void openAnnotations() {}

      @SinceKotlin(
         version = "1.1"
      )
      public static void sealedAnnotations() {}

      @SinceKotlin(
         version = "1.5"
      )
      public static void valueAnnotations() {}
   }
}
