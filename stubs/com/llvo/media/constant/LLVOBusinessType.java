/*
 * Stand-in for the LLVO media SDK's business types (which product asks for a transcode), which no
 * public registry serves. Only the type the tree uses is here.
 */
package com.llvo.media.constant;

public enum LLVOBusinessType {
    UC_CLOUDDRIVE
}
