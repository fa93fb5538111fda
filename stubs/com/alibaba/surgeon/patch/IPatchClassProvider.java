// Stand-in for the hot-patch runtime's provider interface (com.alibaba.surgeon patch), which no public
// registry serves. A patch jar's generated "PatchClassProvider" implements it to name the classes it patches.
package com.alibaba.surgeon.patch;

public interface IPatchClassProvider {

    /** Fully qualified names of the classes this patch replaces. */
    String[] patchedClasses();
}
