package unnamed;

import kotlin.SinceKotlin;

public abstract class KMutableProperty2Impl extends wp implements ct {
   @Override
   @SinceKotlin(
      version = "1.1"
   )
   public Object n(Object receiver) {
      // Both accessors forward to the object returned by getReflected, cast to ct.
      return ((ct)this.getReflected()).n(receiver);
   }

   @Override
   public ct.a v() {
      return ((ct)this.getReflected()).v();
   }

   public KMutableProperty2Impl() {
   }

   @SinceKotlin(
      version = "1.1"
   )
   public KMutableProperty2Impl(Object receiver) {
      super(receiver);
   }

   @SinceKotlin(
      version = "1.4"
   )
   public KMutableProperty2Impl(Object receiver, Class owner, String name, String signature, int flags) {
      super(receiver, owner, name, signature, flags);
   }

   @Override
   public os computeReflected() {
      return yp.r(this);
   }

   @Override
   public Object invoke(Object p1) {
      // Calling the property with one argument reads its value for that receiver through get.
      return this.get(p1);
   }
}
