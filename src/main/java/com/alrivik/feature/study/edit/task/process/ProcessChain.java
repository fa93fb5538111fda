package com.alrivik.feature.study.edit.task.process;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.task.NodeThreadExecutor;

/**
 * A linked list of steps that a {@code PaperNodeTask} walks one by one. A step is a node, a value
 * that starts the chain, a factory that builds a sub-chain from the running input, or a thread
 * switch to a named executor. The type parameters describe the chain for its readers: the builder
 * methods take and return any node, so chains can be joined freely.
 *
 * @param <Input>  input of the first node
 * @param <Output> output of the last node
 * @param <Global> type of {@link IProcessNode.NodeContext#globalData}
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class ProcessChain<Input, Output, Global> {
    @Nullable
    ProcessNode<?> head;
    @Nullable
    ProcessNode<?> tail;

    protected ProcessChain() {
    }

    /** Takes over the steps of another chain. */
    protected ProcessChain(@NonNull ProcessChain<?, ?, ?> other) {
        this.head = other.head;
        this.tail = other.tail;
    }

    @Nullable
    public ProcessNode<?> getHead() {
        return head;
    }

    // ---- starting a chain ----

    public static <I, O, G> ProcessChain<I, O, G> start(@NonNull IProcessNode<?, ?, ?> node) {
        return new ProcessChain<I, O, G>().then(node);
    }

    public static <I, O, G> ProcessChain<I, O, G> of(@NonNull IProcessNode<?, ?, ?> node) {
        return start(node);
    }

    public static <I, O, G> ProcessChain<I, O, G> begin(@NonNull IProcessNode<?, ?, ?> node) {
        return start(node);
    }

    public static <I, O, G> ProcessChain<I, O, G> ofNode(@NonNull IProcessNode<?, ?, ?> node) {
        return start(node);
    }

    public static <I, O, G> ProcessChain<I, O, G> from(@NonNull IProcessNode<?, ?, ?> node) {
        return start(node);
    }

    public static <I, O, G> ProcessChain<I, O, G> startWith(@NonNull IProcessNode<?, ?, ?> node) {
        return start(node);
    }

    /**
     * Starts with a step that hands {@code value} to the next node.
     *
     * @param globalClass type of the chain's global data
     */
    public static <I, O, G> ProcessChain<I, O, G> startWith(Object value, Class<?> globalClass) {
        ProcessChain<I, O, G> chain = new ProcessChain<>();
        chain.add(new ValueNode<>(value));
        return chain;
    }

    public static <I, O, G> ProcessChain<I, O, G> start(Object value, Class<?> globalClass) {
        return startWith(value, globalClass);
    }

    public static <I, O, G> ProcessChain<I, O, G> of(Object value, Class<?> globalClass) {
        return startWith(value, globalClass);
    }

    public static <I, O, G> ProcessChain<I, O, G> create(Object value, Class<?> globalClass) {
        return startWith(value, globalClass);
    }

    public static <I, O, G> ProcessChain<I, O, G> fromInput(Object value, Class<?> globalClass) {
        return startWith(value, globalClass);
    }

    /** A chain whose only step hands {@code value} on, so it completes at once with it. */
    public static <I, O, G> ProcessChain<I, O, G> complete(Object value, Class<?> globalClass) {
        return startWith(value, globalClass);
    }

    // ---- adding steps ----

    public <I, O, G> ProcessChain<I, O, G> then(@NonNull IProcessNode<?, ?, ?> node) {
        add(new NodeStep<>(node));
        return (ProcessChain<I, O, G>) this;
    }

    public <I, O, G> ProcessChain<I, O, G> next(@NonNull IProcessNode<?, ?, ?> node) {
        return then(node);
    }

    public <I, O, G> ProcessChain<I, O, G> append(@NonNull IProcessNode<?, ?, ?> node) {
        return then(node);
    }

    public <I, O, G> ProcessChain<I, O, G> add(@NonNull IProcessNode<?, ?, ?> node) {
        return then(node);
    }

    /** Adds a node named {@code name} whose output is {@code callback}'s answer for its input. */
    public <I, O, G> ProcessChain<I, O, G> map(String name, @NonNull NodeResultCallback callback) {
        return then(new NamedProcessNode<>(name, callback));
    }

    public <I, O, G> ProcessChain<I, O, G> thenCall(String name, @NonNull NodeResultCallback callback) {
        return map(name, callback);
    }

    /**
     * Adds a step that, when reached, asks {@code factory} for a chain built from the running
     * input and runs that chain's steps next. The input is passed on to the sub-chain unchanged.
     */
    public <I, O, G> ProcessChain<I, O, G> thenChain(@NonNull ProcessNodeFactory factory) {
        add(new FactoryStep<>(factory));
        return (ProcessChain<I, O, G>) this;
    }

    public <I, O, G> ProcessChain<I, O, G> withFactory(@NonNull ProcessNodeFactory factory) {
        return thenChain(factory);
    }

    public <I, O, G> ProcessChain<I, O, G> thenCreate(@NonNull ProcessNodeFactory factory) {
        return thenChain(factory);
    }

    /** Adds a step whose node {@code factory} makes from the running input when the step is reached. */
    public <I, O, G> ProcessChain<I, O, G> thenChain(@NonNull NodeFactory<?, ?, ?> factory) {
        add(new NodeFactoryStep<>(factory));
        return (ProcessChain<I, O, G>) this;
    }

    public <I, O, G> ProcessChain<I, O, G> thenProvide(@NonNull ProcessNodeFactory factory) {
        return thenChain(factory);
    }

    public <I, O, G> ProcessChain<I, O, G> thenMerge(@NonNull ProcessNodeFactory factory) {
        return thenChain(factory);
    }

    /** Appends the steps of {@code chain}, which must not be used on its own afterwards. */
    public <I, O, G> ProcessChain<I, O, G> thenMerge(@NonNull ProcessChain<?, ?, ?> chain) {
        if (chain.head != null) {
            if (head == null) {
                head = chain.head;
            } else {
                tail.next = (ProcessNode) chain.head;
            }
            tail = chain.tail;
        }
        return (ProcessChain<I, O, G>) this;
    }

    /** The nodes after this step run on the manager's executor registered as {@code executorName}. */
    public <I, O, G> ProcessChain<I, O, G> switchThread(@NonNull String executorName) {
        add(new ChainNode<>(executorName));
        return (ProcessChain<I, O, G>) this;
    }

    private void add(@NonNull ProcessNode<?> step) {
        if (head == null) {
            head = step;
        } else {
            tail.next = (ProcessNode) step;
        }
        ProcessNode<?> last = step;
        while (last.next != null) {
            last = last.next;
        }
        tail = last;
    }

    // ---- step types ----

    /**
     * One step of a chain. {@link #prepare} runs first, then {@link #process} names the node
     * that does the step's work.
     */
    public abstract static class ProcessNode<Global> {
        @Nullable
        ProcessNode<Global> next;

        @Nullable
        public ProcessNode<Global> getNext() {
            return next;
        }

        public void prepare(@Nullable Object data, @NonNull IProcessNode.NodeContext<Global> context) {
        }

        @NonNull
        public abstract IProcessNode<?, ?, Global> process(@Nullable Object data, @NonNull IProcessNode.NodeContext<Global> context);
    }

    static final class NodeStep<Global> extends ProcessNode<Global> {
        private final IProcessNode<?, ?, ?> node;

        NodeStep(IProcessNode<?, ?, ?> node) {
            this.node = node;
        }

        @NonNull
        @Override
        public IProcessNode<?, ?, Global> process(@Nullable Object data, @NonNull IProcessNode.NodeContext<Global> context) {
            return (IProcessNode<?, ?, Global>) node;
        }
    }

    static final class ValueNode<Global> extends ProcessNode<Global> {
        private final Object value;

        ValueNode(Object value) {
            this.value = value;
        }

        @NonNull
        @Override
        public IProcessNode<?, ?, Global> process(@Nullable Object data, @NonNull IProcessNode.NodeContext<Global> context) {
            return new IProcessNode<Object, Object, Global>("start_value") {
                @Override
                protected void processInner(@NonNull NodeContext<Global> nodeContext, Object input,
                                            @NonNull ResultCallback<Object, Global> callback) {
                    callback.onResult(true, nodeContext, value);
                }
            };
        }
    }

    static final class FactoryStep<Global> extends ProcessNode<Global> {
        private final ProcessNodeFactory factory;

        FactoryStep(ProcessNodeFactory factory) {
            this.factory = factory;
        }

        /** Builds the sub-chain and links its steps in right after this one. */
        @Override
        public void prepare(@Nullable Object data, @NonNull IProcessNode.NodeContext<Global> context) {
            ProcessChain<?, ?, ?> sub = factory.create(data, context);
            if (sub == null || sub.head == null) {
                return;
            }
            sub.tail.next = (ProcessNode) next;
            next = (ProcessNode) sub.head;
        }

        @NonNull
        @Override
        public IProcessNode<?, ?, Global> process(@Nullable Object data, @NonNull IProcessNode.NodeContext<Global> context) {
            return new IProcessNode<Object, Object, Global>(factory.getClass().getSimpleName()) {
                @Override
                protected void processInner(@NonNull NodeContext<Global> nodeContext, Object input,
                                            @NonNull ResultCallback<Object, Global> callback) {
                    callback.onResult(true, nodeContext, input);
                }
            };
        }
    }

    static final class NodeFactoryStep<Global> extends ProcessNode<Global> {
        private final NodeFactory<?, ?, ?> factory;

        NodeFactoryStep(NodeFactory<?, ?, ?> factory) {
            this.factory = factory;
        }

        @NonNull
        @Override
        public IProcessNode<?, ?, Global> process(@Nullable Object data, @NonNull IProcessNode.NodeContext<Global> context) {
            IProcessNode<?, ?, ?> node = ((NodeFactory) factory).create(data, context);
            if (node == null) {
                throw new IllegalStateException(factory.getClass().getName() + " made no node");
            }
            return (IProcessNode<?, ?, Global>) node;
        }
    }

    /** A step that does no work; it moves the following nodes to another executor. */
    public static class ChainNode<Global> extends ProcessNode<Global> {
        @NonNull
        private final String name;

        public ChainNode(@NonNull String name) {
            this.name = name;
        }

        @NonNull
        public String getName() {
            return name;
        }

        @Nullable
        public NodeThreadExecutor<?> resolve(@Nullable NodeRegistry<?> registry) {
            return registry == null ? null : registry.get(name);
        }

        @NonNull
        @Override
        public IProcessNode<?, ?, Global> process(@Nullable Object data, @NonNull IProcessNode.NodeContext<Global> context) {
            throw new IllegalStateException("chain node " + name + " has no process node");
        }
    }

    /** A node whose output is what its callback answers for its input. */
    public static class NamedProcessNode<I, O, G> extends IProcessNode<I, O, G> {
        @NonNull
        private final NodeResultCallback callback;

        public NamedProcessNode(String name, @NonNull NodeResultCallback callback) {
            super(name);
            this.callback = callback;
        }

        @Override
        protected void processInner(@NonNull NodeContext<G> context, I input, @NonNull ResultCallback<O, G> resultCallback) {
            O output;
            try {
                output = (O) callback.apply(context, input);
            } catch (Exception e) {
                setErrorMessage(String.valueOf(e.getMessage()));
                resultCallback.onResult(false, context, null);
                return;
            }
            resultCallback.onResult(true, context, output);
        }
    }

    /** Finds the executor that a thread switch names. */
    public interface NodeRegistry<Global> {
        @Nullable
        NodeThreadExecutor<Global> get(String name);
    }

    /** Builds the sub-chain for a {@link #thenChain} step from the running input. */
    public interface ProcessNodeFactory {
        ProcessChain create(Object input, IProcessNode.NodeContext context);
    }

    /** Maps a node input to its output. */
    public interface NodeResultCallback {
        Object apply(IProcessNode.NodeContext context, Object input);
    }
}
