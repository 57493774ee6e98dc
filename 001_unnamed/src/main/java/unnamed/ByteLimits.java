package unnamed;

import kotlin.Metadata;
import kotlin.SinceKotlin;

import org.jetbrains.annotations.NotNull;

@Metadata(
   bv = {1, 0, 3},
   d1 = {"\u0000\u0018\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\u0010\b\n\u0002\b\u0005\n\u0002\u0010\u0005\n\u0002\b\b\b\u00c0\u0002\u0018\u00002\u00020\u0001B\t\b\u0002¢\u0006\u0004\b\u000f\u0010\u0006R\u001c\u0010\u0007\u001a\u00020\u00028\u0006@\u0007X\u0087T¢\u0006\f\n\u0004\b\u0003\u0010\u0004\u0012\u0004\b\u0005\u0010\u0006R\u0016\u0010\n\u001a\u00020\b8\u0006@\u0006X\u0086T¢\u0006\u0006\n\u0004\b\u0003\u0010\tR\u001c\u0010\r\u001a\u00020\u00028\u0006@\u0007X\u0087T¢\u0006\f\n\u0004\b\u000b\u0010\u0004\u0012\u0004\b\f\u0010\u0006R\u0016\u0010\u000e\u001a\u00020\b8\u0006@\u0006X\u0086T¢\u0006\u0006\n\u0004\b\u000b\u0010\t¨\u0006\u0010"},
   d2 = {"Lco;", "", "", "a", "I", "getSIZE_BYTES$annotations", "()V", "SIZE_BYTES", "", "B", "MIN_VALUE", "b", "getSIZE_BITS$annotations", "SIZE_BITS", "MAX_VALUE", "<init>", "kotlin-stdlib"},
   k = 1,
   mv = {1, 5, 1}
)
public final class ByteLimits {
   public static final byte MIN_VALUE = -128;
   public static final int SIZE_BYTES = 1;
   public static final byte MAX_VALUE = 127;
   public static final int SIZE_BITS = 8;
   @NotNull
   public static final ByteLimits INSTANCE = new ByteLimits();

   private ByteLimits() {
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
