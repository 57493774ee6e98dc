package unnamed;

import kotlin.ExperimentalStdlibApi;
import kotlin.Metadata;
import kotlin.SinceKotlin;
import kotlin.WasExperimental;
import kotlin.internal.InlineOnly;

@Metadata(
   bv = {1, 0, 3},
   d1 = "\0\u000e\n\u0002\u0010\b\n\0\n\u0002\u0010\f\n\u0002\b\u0007\u001a\u0018\u0010\u0003\u001a\u00020\u00022\u0006\u0010\u0001\u001a\u00020\0H\u0087\b\u00a2\u0006\u0004\b\u0003\u0010\u0004\"!\u0010\u0001\u001a\u00020\0*\u00020\u00028\u00c6\u0002@\u0007X\u0087\u0004\u00a2\u0006\f\u0012\u0004\b\u0007\u0010\b\u001a\u0004\b\u0005\u0010\u0006\u00a8\u0006\t",
   d2 = {"", "code", "", "a", "(I)C", "c", "(C)I", "getCode$annotations", "(C)V", "kotlin-stdlib"},
   k = 2,
   mv = {1, 5, 1}
)
public final class CharConversionsKt {
   @WasExperimental(
      markerClass = {ExperimentalStdlibApi.class}
   )
   @InlineOnly
   @SinceKotlin(
      version = "1.5"
   )
   private static final char checkedChar(int code) {
      if (code < code((char)0) || code > code((char)'\uffff')) {
         throw new IllegalArgumentException(TextHelpers.concatInt("Invalid Char code: ", code));
      } else {
         return (char)code;
      }
   }

   public static final int code(char $this$code) {
      return codeOf($this$code);
   }

   private static final int codeOf(char $this$code) {
      return $this$code;
   }

   @WasExperimental(
      markerClass = {ExperimentalStdlibApi.class}
   )
   @InlineOnly
   @SinceKotlin(
      version = "1.5"
   )
   public static void markCode(char $this$code) {
   }
}
