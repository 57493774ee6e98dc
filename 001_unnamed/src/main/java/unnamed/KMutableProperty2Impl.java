/*
 * A Kotlin property reference with one receiver parameter whose reflective form comes from
 * Kotlin's Reflection object through computeReflected; invoke(p1) simply calls get(p1).
 */
package unnamed;

import kotlin.SinceKotlin;
import kotlin.jvm.internal.PropertyReference1;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KCallable;
import kotlin.reflect.KProperty1;

public abstract class KMutableProperty2Impl extends PropertyReference1 implements KProperty1 {
   @Override
   @SinceKotlin(
      version = "1.1"
   )
   public Object getDelegate(Object receiver) {
      // Both accessors forward to the object returned by getReflected, cast to KProperty1.
      return ((KProperty1)this.getReflected()).getDelegate(receiver);
   }

   @Override
   public KProperty1.Getter getGetter() {
      return ((KProperty1)this.getReflected()).getGetter();
   }

   public KMutableProperty2Impl() {
   }

   @SinceKotlin(
      version = "1.1"
   )
   public KMutableProperty2Impl(Object receiver) {
      super(receiver);
   }

   /**
    * Passes the owner class, name, signature and flags to PropertyReference1 along with the bound
    * receiver.
    */
   @SinceKotlin(
      version = "1.4"
   )
   public KMutableProperty2Impl(Object receiver, Class owner, String name, String signature, int flags) {
      super(receiver, owner, name, signature, flags);
   }

   /**
    * Supplies the KCallable that getReflected returns, from Reflection.property1 for this
    * reference.
    */
   @Override
   public KCallable computeReflected() {
      return Reflection.property1(this);
   }

   @Override
   public Object invoke(Object p1) {
      return this.get(p1);
   }
}
