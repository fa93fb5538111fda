/*
 * Stand-in for the beauty engine's model and effect resource service, which no public registry
 * serves: it downloads a face-beauty group's model package and the composer nodes' effect
 * resources and tells where they lie. The engine and its download service are not part of this
 * build, so nothing is ever downloaded: a model or resource counts as present only when its
 * files already lie under the app's resource folder (resource.PathResolver), and every load of a
 * missing one fails.
 */
package volcanomodel;

import java.io.File;
import java.util.List;

import kotlin.jvm.functions.Function0;
import app.function.Function2;

public final class PathResolver {

    public static final Resolver resolver = new Resolver();

    private PathResolver() {
    }

    public static final class Resolver {

        Resolver() {
        }

        /** Whether the effect resource's files are present. */
        public boolean isResourceReady(String res) {
            String path = resource.PathResolver.INSTANCE.resolve(res);
            return !path.isEmpty() && new File(path).exists();
        }

        /** Whether the model package of the group is present. */
        public boolean hasLocalModel(String groupId) {
            String path = getModelPath(groupId);
            return !path.isEmpty() && new File(path).exists();
        }

        /** Where the model package of the group lies. */
        public String getModelPath(String groupId) {
            return resource.PathResolver.INSTANCE.resolve(groupId == null || groupId.isEmpty() ? null : "model/" + groupId);
        }

        /**
         * Makes the resources present: success when all are, otherwise the failure callback gets
         * the first missing resource and the reason.
         */
        public void loadResources(boolean highPriority, List<String> resources, Function0 onSuccess, Function2 onFailure) {
            if (resources != null) {
                for (String res : resources) {
                    if (!isResourceReady(res)) {
                        if (onFailure != null) {
                            onFailure.invoke(res, "download unavailable");
                        }
                        return;
                    }
                }
            }
            if (onSuccess != null) {
                onSuccess.invoke();
            }
        }

        /**
         * Makes the group's model present: the success callback gets the group and its path, the
         * failure callback the group and the reason.
         */
        public void loadModel(boolean highPriority, String groupId, Function2 onSuccess, Function2 onFailure) {
            if (hasLocalModel(groupId)) {
                if (onSuccess != null) {
                    onSuccess.invoke(groupId, getModelPath(groupId));
                }
            } else if (onFailure != null) {
                onFailure.invoke(groupId, "download unavailable");
            }
        }
    }
}
