/*
 * Rewrites the index operands of decoded instructions through an IdMapper while they travel along
 * a chain of InstructionVisitor objects. IndexRemapper holds the mapper. Its inner
 * RemappingVisitor wraps another visitor and overrides each visit method to swap index arguments
 * for mapped values before calling the superclass method. Single-index instructions pick the
 * lookup table from their index-type code. The two dual-index forms map their two indices through
 * fixed tables.
 */
package app.dex.remap;

import app.dex.instruction.InstructionVisitor;

public final class IndexRemapper {

    /**
     * Shared by every RemappingVisitor created from this instance; all lookups go through it.
     */
    private final IdMapper idMapper;

    public IndexRemapper(IdMapper mapper) {
        idMapper = mapper;
    }

    /**
     * Visitor tranforms index.
     */
    final class RemappingVisitor extends InstructionVisitor {

        /**
         * next is handed to InstructionVisitor unchanged.
         */
        RemappingVisitor(InstructionVisitor next) {
            super(next);
        }

        /**
         * Chooses the table by type code: 0x02 strings, 0x03 types, 0x04 protos, 0x05 fields, 0x07
         * methods, 0x08 method handles and 0x09 call sites. Any other code, apart from 0x06,
         * returns the index as is.
         */
        private int remapIndex(int index, int type) {
            switch (type) {
                case 0x02:
                    return idMapper.mapStringIndex(index);
                case 0x03:
                    return idMapper.mapTypeIndex(index);
                case 0x04:
                    return idMapper.mapProtoIndex(index);
                case 0x05:
                    return idMapper.mapFieldIndex(index);
                case 0x06:
                    // Code 0x06 is refused with an exception, because the dual-index visit methods
                    // map both of their indices directly.
                    throw new IllegalArgumentException("METHOD_AND_PROTO_REF should not use this method to do transform.");
                case 0x07:
                    return idMapper.mapMethodIndex(index);
                case 0x08:
                    return idMapper.mapMethodHandleIndex(index);
                case 0x09:
                    return idMapper.mapCallSiteIndex(index);
                default:
                    return index;
            }
        }

        @Override
        public void visitFiveRegisterInsn(int address, int opcode, int index, int indexType,
            int target, long literal, int a, int b, int c, int d, int e) {
            // Only the index is replaced. indexType, target, literal and the registers go through
            // untouched, so the next visitor still sees the original type code.
            super.visitFiveRegisterInsn(address, opcode, remapIndex(index, indexType), indexType,
                target, literal, a, b, c, d, e);
        }

        @Override
        public void visitFourRegisterInsn(int address, int opcode, int index, int indexType,
            int target, long literal, int a, int b, int c, int d) {
            // Four-register form: only the index argument changes.
            super.visitFourRegisterInsn(address, opcode, remapIndex(index, indexType), indexType,
                target, literal, a, b, c, d);
        }

        @Override
        public void visitDualIndexInsn(int address, int opcode, int protoIdx, int a,
            int callSiteIdx, int[] registers) {
            // The proto index and the method index are each mapped through their own table
            // directly, never through remapIndex.
            super.visitDualIndexInsn(address, opcode, idMapper.mapProtoIndex(protoIdx),
                a, idMapper.mapMethodIndex(callSiteIdx), registers);

        }

        /**
         * Range form of the dual-index case. It does the same two lookups, and a, b and c pass
         * through untouched.
         */
        @Override
        public void visitDualIndexRangeInsn(int address, int opcode, int protoIdx,
            int a, int b, int c, int callSiteIdx) {
            super.visitDualIndexRangeInsn(address, opcode, idMapper.mapProtoIndex(protoIdx),
                a, b, c, idMapper.mapMethodIndex(callSiteIdx));

        }

        @Override
        public void visitOneRegisterInsn(int address, int opcode, int index, int indexType,
            int target, long literal, int a) {
            // One-register form: the index is remapped by its type code and the rest is forwarded
            // as received.
            super.visitOneRegisterInsn(address, opcode, remapIndex(index, indexType), indexType,
                target, literal, a);

        }

        @Override
        public void visitTwoRegisterInsn(int address, int opcode, int index, int indexType,
            int target, long literal, int a, int b) {
            // Two-register form: same single-index remapping.
            super.visitTwoRegisterInsn(address, opcode, remapIndex(index, indexType), indexType,
                target, literal, a, b);

        }

        @Override
        public void visitThreeRegisterInsn(int address, int opcode, int index, int indexType,
            int target, long literal, int a, int b, int c) {
            // Three-register form: same single-index remapping.
            super.visitThreeRegisterInsn(address, opcode, remapIndex(index, indexType), indexType,
                target, literal, a, b, c);

        }

        @Override
        public void visitRegisterRangeInsn(int address, int opcode, int index, int indexType,
            int target, long literal, int a, int b) {
            // Register-range form: the index is remapped by type code, while a and b pass through
            // as received.
            super.visitRegisterRangeInsn(address, opcode, remapIndex(index, indexType), indexType,
                target, literal, a, b);

        }

        @Override
        public void visitZeroRegisterInsn(int address, int opcode, int index, int indexType,
            int target, long literal) {
            // Zero-register form: only the index changes.
            super.visitZeroRegisterInsn(address, opcode, remapIndex(index, indexType), indexType,
                target, literal);

        }
    }

}
