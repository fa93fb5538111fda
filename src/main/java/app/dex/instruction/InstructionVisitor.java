package app.dex.instruction;

/**
 * Visits the decoded instructions of a dex code item, one call per instruction form. Visitors are
 * chained: each visit is passed on to the next visitor given at construction, if any, so a
 * subclass changes what it needs and calls super with the result.
 */
public class InstructionVisitor {

    private final InstructionVisitor next;

    public InstructionVisitor(InstructionVisitor next) {
        this.next = next;
    }

    public void visitZeroRegisterInsn(int address, int opcode, int index, int indexType,
            int target, long literal) {
        if (next != null) {
            next.visitZeroRegisterInsn(address, opcode, index, indexType, target, literal);
        }
    }

    public void visitOneRegisterInsn(int address, int opcode, int index, int indexType,
            int target, long literal, int a) {
        if (next != null) {
            next.visitOneRegisterInsn(address, opcode, index, indexType, target, literal, a);
        }
    }

    public void visitTwoRegisterInsn(int address, int opcode, int index, int indexType,
            int target, long literal, int a, int b) {
        if (next != null) {
            next.visitTwoRegisterInsn(address, opcode, index, indexType, target, literal, a, b);
        }
    }

    public void visitThreeRegisterInsn(int address, int opcode, int index, int indexType,
            int target, long literal, int a, int b, int c) {
        if (next != null) {
            next.visitThreeRegisterInsn(address, opcode, index, indexType, target, literal, a, b, c);
        }
    }

    public void visitFourRegisterInsn(int address, int opcode, int index, int indexType,
            int target, long literal, int a, int b, int c, int d) {
        if (next != null) {
            next.visitFourRegisterInsn(address, opcode, index, indexType, target, literal, a, b, c, d);
        }
    }

    public void visitFiveRegisterInsn(int address, int opcode, int index, int indexType,
            int target, long literal, int a, int b, int c, int d, int e) {
        if (next != null) {
            next.visitFiveRegisterInsn(address, opcode, index, indexType, target, literal, a, b, c, d, e);
        }
    }

    /** A register range: {@code a} is the first register, {@code b} the count. */
    public void visitRegisterRangeInsn(int address, int opcode, int index, int indexType,
            int target, long literal, int a, int b) {
        if (next != null) {
            next.visitRegisterRangeInsn(address, opcode, index, indexType, target, literal, a, b);
        }
    }

    /** An instruction with a proto index and a call-site index (invoke-polymorphic / custom). */
    public void visitDualIndexInsn(int address, int opcode, int protoIdx, int a,
            int callSiteIdx, int[] registers) {
        if (next != null) {
            next.visitDualIndexInsn(address, opcode, protoIdx, a, callSiteIdx, registers);
        }
    }

    /** The range form of {@link #visitDualIndexInsn}. */
    public void visitDualIndexRangeInsn(int address, int opcode, int protoIdx,
            int a, int b, int c, int callSiteIdx) {
        if (next != null) {
            next.visitDualIndexRangeInsn(address, opcode, protoIdx, a, b, c, callSiteIdx);
        }
    }
}
