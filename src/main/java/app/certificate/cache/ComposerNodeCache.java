/*
 * Keeps one shared set of VolcanoComposerNode objects and a log of pending changes, all in
 * insertion-ordered maps keyed by each node's resource key. loadFromParams seeds nodes from a
 * CertificateHolder, and addNode, updateNode and markRemoved then record changes in addedNodes and
 * removedNodes. getMergedNodes folds untouched nodes into the additions, restoreNodes makes the
 * additions the new node set, and resolvePaths fills each node's path from its resource. Every
 * public method first asks InstrumentAPI.support with its own id and, if that is true, hands its
 * arguments to $surgeonFlag.surgeon$dispatch instead of running its body.
 */
package app.certificate.cache;

import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.main.certificate.model.CertificateHolder;
import com.alrivik.feature.study.main.certificate.model.CertificateParams;
import com.alrivik.feature.study.main.certificate.volcano.model.VolcanoComposerNode;

import resource.PathResolver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ComposerNodeCache {
    /**
     * Static hook checked by every method; while InstrumentAPI.support accepts a method's id, that
     * method's own body is skipped.
     */
    private static transient ISurgeon $surgeonFlag;
    private static final ComposerNodeCache INSTANCE = new ComposerNodeCache();

    /**
     * Current node set; re-putting an existing key replaces the value without moving its position.
     */
    private final Map<String, VolcanoComposerNode> nodes = new LinkedHashMap<>();
    /**
     * Nodes added or updated since the last clearChanges, also filled by getMergedNodes.
     */
    private final Map<String, VolcanoComposerNode> addedNodes = new LinkedHashMap<>();
    /**
     * Keys marked removed; the value is whatever addedNodes held for the key, possibly null.
     */
    private final Map<String, VolcanoComposerNode> removedNodes = new LinkedHashMap<>();

    private ComposerNodeCache() {

    }

    public static ComposerNodeCache getInstance() {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            return (ComposerNodeCache) $surgeonFlag.surgeon$dispatch("1", new Object[0]);
        }
        return INSTANCE;
    }

    /**
     * Records the node as both current and added; a null node or empty key is ignored.
     */
    public void addNode(VolcanoComposerNode node) {
        if (InstrumentAPI.support($surgeonFlag, "7")) {
            $surgeonFlag.surgeon$dispatch("7", new Object[]{this, node});
        } else if (node != null) {
            String key = node.getResourceKey();
            if (!TextUtils.isEmpty(key)) {
                addedNodes.put(key, node);
                nodes.put(key, node);
            }
        }
    }

    /**
     * Unlike addNode, leaves nodes alone: it clears any removal mark and records the new object as
     * added, so getMergedNodes returns it while getNodes keeps the old entry until restoreNodes.
     */
    public void updateNode(VolcanoComposerNode node) {
        if (InstrumentAPI.support($surgeonFlag, "6")) {
            $surgeonFlag.surgeon$dispatch("6", new Object[]{this, node});
        } else if (node != null) {
            String key = node.getResourceKey();
            if (!TextUtils.isEmpty(key)) {
                removedNodes.remove(key);
                addedNodes.put(key, node);
            }
        }
    }

    public void clearAll() {
        if (InstrumentAPI.support($surgeonFlag, "12")) {
            $surgeonFlag.surgeon$dispatch("12", new Object[]{this});
        } else {
            addedNodes.clear();
            nodes.clear();
            removedNodes.clear();
        }
    }

    public void clearChanges() {
        if (InstrumentAPI.support($surgeonFlag, "11")) {
            $surgeonFlag.surgeon$dispatch("11", new Object[]{this});
        } else {
            addedNodes.clear();
            removedNodes.clear();
        }
    }

    public void restoreNodes() {
        if (InstrumentAPI.support($surgeonFlag, "10")) {
            $surgeonFlag.surgeon$dispatch("10", new Object[]{this});
            return;
        }
        // nodes is emptied before copying so it ends equal to addedNodes, e.g. nodes {A,B} with
        // additions {C} becomes {C}; clearing addedNodes afterwards leaves the copied entries in
        // place.
        nodes.clear();
        nodes.putAll(addedNodes);
        clearChanges();
    }

    public String joinUniqueIds() {
        if (InstrumentAPI.support($surgeonFlag, "4")) {
            return (String) $surgeonFlag.surgeon$dispatch("4", new Object[]{this});
        }
        StringBuilder str = new StringBuilder();
        for (VolcanoComposerNode node : getNodes()) {
            String uniqueId = node.getUniqueId();
            // Each id is followed by "&", so ids a and b give "a&b&"; a null id appends the text
            // null.
            str.append(uniqueId);
            str.append("&");
        }
        return str.toString();
    }

    public List<VolcanoComposerNode> getNodes() {
        if (InstrumentAPI.support($surgeonFlag, "3")) {
            return (List) $surgeonFlag.surgeon$dispatch("3", new Object[]{this});
        }
        return new ArrayList<>(nodes.values());
    }

    public List<VolcanoComposerNode> getMergedNodes() {
        if (InstrumentAPI.support($surgeonFlag, "5")) {
            return (List) $surgeonFlag.surgeon$dispatch("5", new Object[]{this});
        }
        // Mutates addedNodes by appending each key of nodes that is neither added nor marked
        // removed. With nodes {A,B,C}, addedNodes {B: B2} and removedNodes {C}, addedNodes becomes
        // {B2, A} and [B2, A] is returned; the appended entries stay for later restoreNodes calls.
        for(Map.Entry<String, VolcanoComposerNode> entry : nodes.entrySet()) {
            if (entry == null) {
                continue;
            }

            String uniqueId = entry.getKey();
            if (!addedNodes.containsKey(uniqueId) && !removedNodes.containsKey(uniqueId)) {
                addedNodes.put(uniqueId, entry.getValue());
            }
        }
        return new ArrayList<>(addedNodes.values());
    }

    public void loadFromParams(CertificateHolder holder) {
        if (InstrumentAPI.support($surgeonFlag, "2")) {
            $surgeonFlag.surgeon$dispatch("2", new Object[]{this, holder});
            return;
        }

        if (holder == null) {
            return;
        }

        CertificateParams params = holder.getParams();
        if (params != null && params.composeNodeList != null) {
            // Existing nodes and changes are dropped only when a list is supplied; a null holder,
            // params or list leaves the cache unchanged. A repeated resource key keeps the later
            // node.
            clearAll();
            for (VolcanoComposerNode node : params.composeNodeList) {
                nodes.put(node.getResourceKey(), node);
            }
        }
    }

    public void removeNode(String uniqueId) {
        if (InstrumentAPI.support($surgeonFlag, "9")) {
            $surgeonFlag.surgeon$dispatch("9", new Object[]{this, uniqueId});
        } else if (!TextUtils.isEmpty(uniqueId)) {
            // Erases the key from all three maps, so unlike markRemoved no removal is recorded.
            removedNodes.remove(uniqueId);
            addedNodes.remove(uniqueId);
            nodes.remove(uniqueId);
        }
    }

    public void markRemoved(String uniqueId) {
        if (InstrumentAPI.support($surgeonFlag, "8")) {
            $surgeonFlag.surgeon$dispatch("8", new Object[]{this, uniqueId});
        } else if (!TextUtils.isEmpty(uniqueId)) {
            // Moves the node from addedNodes to removedNodes while nodes keeps it, so getNodes
            // still lists it, but getMergedNodes skips it and restoreNodes drops it.
            VolcanoComposerNode node = addedNodes.remove(uniqueId);
            removedNodes.put(uniqueId, node);
        }
    }

    public String nodesToString() {
        if (InstrumentAPI.support($surgeonFlag, "13")) {
            return (String) $surgeonFlag.surgeon$dispatch("13", new Object[]{this});
        }
        StringBuilder str = new StringBuilder();
        for (VolcanoComposerNode node : getNodes()) {
            str.append(node.toString());
            str.append(",");
        }
        return str.toString();
    }

    public String mergedNodesToString() {
        if (InstrumentAPI.support($surgeonFlag, "14")) {
            return (String) $surgeonFlag.surgeon$dispatch("14", new Object[]{this});
        }
        StringBuilder str = new StringBuilder();
        // Goes through getMergedNodes, so building this text also copies untouched nodes into
        // addedNodes.
        for (VolcanoComposerNode node : getMergedNodes()) {
            str.append(node.toString());
            str.append(",");
        }
        return str.toString();
    }

    public void resolvePaths(CertificateHolder holder) {
        if (InstrumentAPI.support($surgeonFlag, "15")) {
            $surgeonFlag.surgeon$dispatch("15", new Object[]{this, holder});
            return;
        }
        // The holder's list, which may hold objects not in nodes, is resolved first; a null holder
        // skips only this pass, and null entries are skipped.
        if (holder != null) {
            CertificateParams params = holder.getParams();
            if (params != null && params.composeNodeList != null) {
                for (VolcanoComposerNode node : params.composeNodeList) {
                    if (node == null) {
                        continue;
                    }
                    node.path = PathResolver.INSTANCE.resolve(node.resource);
                }
            }
        }

        for (Map.Entry<String, VolcanoComposerNode> entry : nodes.entrySet()) {
            if (entry == null) {
                continue;
            }
            VolcanoComposerNode node2 = entry.getValue();
            if (node2 == null) {
                continue;
            }
            node2.path = PathResolver.INSTANCE.resolve(node2.resource);
        }
    }
}
