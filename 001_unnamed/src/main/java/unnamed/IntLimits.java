package unnamed;

import kotlin.Metadata;
import kotlin.SinceKotlin;

import org.jetbrains.annotations.NotNull;

/**
 * 定义 64 位带符号整数 Long
 * */
@Metadata(
    bv = {1, 0, 3},
    k = 1,
    d1 = {"\0\u0018\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\u0010\b\n\u0002\b\u0005\n\u0002\u0010\t\n\u0002\b\b\b\u00c0\u0002\u0018\u00002\u00020\u0001B\t\b\u0002\u00a2\u0006\u0004\b\u000f\u0010\u0006R\u001c\u0010\u0007\u001a\u00020\u00028\u0006@\u0007X\u0087T\u00a2\u0006\f\n\u0004\b\u0003\u0010\u0004\u0012\u0004\b\u0005\u0010\u0006R\u0016\u0010\u000b\u001a\u00020\b8\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\t\u0010\nR\u001c\u0010\r\u001a\u00020\u00028\u0006@\u0007X\u0087T\u00a2\u0006\f\n\u0004\b\t\u0010\u0004\u0012\u0004\b\f\u0010\u0006R\u0016\u0010\u000e\u001a\u00020\b8\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\u0003\u0010\n\u00a8\u0006\u0010"},
    d2 = {"Ldp;", "", "", "a", "I", "getSIZE_BYTES$annotations", "()V", "SIZE_BYTES", "", "b", "J", "MAX_VALUE", "getSIZE_BITS$annotations", "SIZE_BITS", "MIN_VALUE", "<init>", "kotlin-stdlib"},
    mv = {1, 5, 1}
)
public final class IntLimits {
   public static final int SIZE_BYTES = 8;
   public static final long MIN_VALUE = Long.MIN_VALUE;
   public static final int SIZE_BITS = 64;
   public static final long MAX_VALUE = Long.MAX_VALUE;
   @NotNull
   public static final IntLimits INSTANCE = new IntLimits();

   private IntLimits() {
   }

   @SinceKotlin(
      version = "1.3"
   )
   public static void sizeBytesAnnotations() {
   }

   @SinceKotlin(
      version = "1.3"
   )
   public static void sizeBitsAnnotations() {
   }
}
