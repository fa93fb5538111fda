/*
 * Predicate interface where accept says whether a download model task passes.
 */
package app.download3;

public interface TaskFilter {

    boolean accept(com.uc.quark.filedownloader.model.a_2 task);

}
