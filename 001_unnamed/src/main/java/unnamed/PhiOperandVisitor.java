/*
 * Adds phi operands during SSA renaming: each visited phi receives, along with the renamer's a,
 * the spec the renamer currently maps to the phi's original register.
 */
package unnamed;

import com.android.dx.rop.code.RegisterSpec;
import com.android.dx.ssa.PhiInsn;
import com.android.dx.ssa.SsaRenamer;

public class PhiOperandVisitor implements PhiInsn.Visitor {
    public final SsaRenamer.b renamer;

    public PhiOperandVisitor(SsaRenamer.b renamer){
        this.renamer = renamer;
    }

    @Override
    public void visitPhiInsn(PhiInsn insn) {
        int reg = insn.getRopResultReg();

        // Below-threshold registers, and mappings whose register is version zero, add no operand.
        if (renamer.this$0.isBelowThresholdRegister(reg)) {
            return;
        }

        RegisterSpec success = renamer.a_4[reg];

        if (!renamer.this$0.isVersionZeroRegister(success.getReg())) {
            insn.addPhiOperand(success, renamer.a);
        }
    }
}
