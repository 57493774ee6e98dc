package unnamed;

import kotlin.Metadata;
import kotlin.SinceKotlin;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(
   bv = {1, 0, 3},
   d1 = "\0\u0010\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0007\b'\u0018\u00002\u00020\u0001B\u0013\u0012\n\u0010\u0003\u001a\u0006\u0012\u0002\b\u00030\u0002\u00a2\u0006\u0004\b\u0007\u0010\bR \u0010\u0003\u001a\u0006\u0012\u0002\b\u00030\u00028\u0016@\u0016X\u0096\u0004\u00a2\u0006\f\n\u0004\b\u0003\u0010\u0004\u001a\u0004\b\u0005\u0010\u0006\u00a8\u0006\t",
   d2 = {"Loi;", "Lui$b;", "Lui$c;", "key", "Lui$c;", "getKey", "()Lui$c;", "<init>", "(Lui$c;)V", "kotlin-stdlib"},
   k = 1,
   mv = {1, 5, 1}
)
@SinceKotlin(
   version = "1.3"
)
public abstract class AbstractContextElement implements CoroutineContext.Element {
   @NotNull
   private final CoroutineContext.Key<?> key;

   public AbstractContextElement(@NotNull CoroutineContext.Key<?> key) {
      Intrinsics.checkNotNullParameter(key, "key");
      this.key = key;
   }

   @Override
   @NotNull
   public CoroutineContext.Key<?> getKey() {
      return this.key;
   }

   @Override
   public <R> R fold(R initial, @NotNull Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
      Intrinsics.checkNotNullParameter(operation, "operation");
      return CoroutineContext.Element.DefaultImpls.fold(this, initial, operation);
   }

   @Override
   @Nullable
   public <E extends CoroutineContext.Element> E get(@NotNull CoroutineContext.Key<E> key) {
      Intrinsics.checkNotNullParameter(key, "key");
      return CoroutineContext.Element.DefaultImpls.get(this, key);
   }

   @Override
   @NotNull
   public CoroutineContext minusKey(@NotNull CoroutineContext.Key<?> key) {
      Intrinsics.checkNotNullParameter(key, "key");
      return CoroutineContext.Element.DefaultImpls.minusKey(this, key);
   }

   @Override
   @NotNull
   public CoroutineContext plus(@NotNull CoroutineContext context) {
      Intrinsics.checkNotNullParameter(context, "context");
      return CoroutineContext.Element.DefaultImpls.plus(this, context);
   }
}
