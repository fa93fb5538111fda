/*
 * Supplies the result objects of a crop call by returning the very list given at construction, so
 * later changes to that list show through get.
 */
package crop.jsapi;

import androidx.annotation.NonNull;

import java.util.List;

import resultlist.ResultListProvider;
import algorithm.AlgorithmResult2;

public class TaskListSupplier implements ResultListProvider {

        final List<AlgorithmResult2> tasks;

        TaskListSupplier(CropJsApi api, List<AlgorithmResult2> tasks) {
            this.tasks = tasks;
        }

        @NonNull
        @Override
        public List<AlgorithmResult2> get() {
            return tasks;
        }
    }
