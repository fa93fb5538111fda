/*
 * Reports model-run statistics to AppMonitor under the module "model_run_stat". It registers each
 * event name's measure and dimension keys once, then commits the dimension values and measures of
 * every call under that name. A static set shared by all instances records which names are
 * registered. The check-and-add runs under a class lock, so two threads cannot both register the
 * same name. Registration uses only the keys from the first call for a name, and later calls with
 * other keys do not register them again.
 */
package app.ralrorio;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListSet;

public class ModelRunStatReporter implements RalroRioSink {

  /**
   * Static, so registration state lasts for the process and is shared by every reporter instance.
   */
  private static ConcurrentSkipListSet<String> reported = new ConcurrentSkipListSet<>();

  @Override
  public void report(String name, Map<String, String> dimens, Map<String, Double> stats) {

    synchronized (ModelRunStatReporter.class) {
    if (!reported.contains(name)) {

      reported.add(name);

      String[] stringDimenKeys = dimens.keySet().toArray(new String[] {});
      String[] doubleMeasureKeys = stats.keySet().toArray(new String[] {});
      /**
       * register eventId and measures
       */
      if (doubleMeasureKeys != null) {
        MeasureSet measureSet = MeasureSet.create();
        for (int i = 0; i < doubleMeasureKeys.length; ++i) {
          measureSet.addMeasure(doubleMeasureKeys[i]);
        }
        DimensionSet dimensionSet = null;
        if (stringDimenKeys != null) {
          dimensionSet = DimensionSet.create();
          for (int i = 0; i < stringDimenKeys.length; ++i) {
            dimensionSet.addDimension(stringDimenKeys[i]);
          }
        }
        AppMonitor.register("model_run_stat", name, measureSet, dimensionSet, false);
      }
    }
    }

    // The commit runs outside the lock and on every call, including the first one for a name.
    DimensionValueSet dimensionValueSet = DimensionValueSet.create();
    dimensionValueSet.setMap(dimens);

    MeasureValueSet measureValueSet = MeasureValueSet.create(stats);
    AppMonitor.Stat.commit("model_run_stat", name, dimensionValueSet, measureValueSet);
  }
}
