package com.alrivik.feature.video.player.interfaces;

/**
 * A node of the player's control (manipulator) UI tree. Each node can describe itself with a
 * {@link NodeInfo}; {@link #findNodeInfo(Type)} walks up from a node to the first one of a type.
 */
public interface IManipulatorUINode {

    /** What a node is to the player UI. */
    enum Type {
        Unknown,
        /** A node whose area blocks the gestures under it (bars, panels). */
        Block
    }

    /** The description of a node: its type and a name. */
    class NodeInfo {
        public final Type type;
        public final String name;

        public NodeInfo(Type type, String name) {
            this.type = type;
            this.name = name;
        }

        public static NodeInfo create(Type type, String name) {
            return new NodeInfo(type, name);
        }

        public static NodeInfo of(Type type, String name) {
            return new NodeInfo(type, name);
        }

        @Override
        public String toString() {
            return "NodeInfo{" + type + ", " + name + "}";
        }
    }

    /** The node this one hangs under, or null at the root. */
    IManipulatorUINode getParent();

    /** This node's own description; never null. */
    NodeInfo getDefaultNodeInfo();

    /** The description the node reports; its own one unless it says otherwise. */
    default NodeInfo getNodeInfo() {
        return getDefaultNodeInfo();
    }

    /** The description of the first node of {@code type} from this one up to the root, or null. */
    NodeInfo findNodeInfo(Type type);
}
