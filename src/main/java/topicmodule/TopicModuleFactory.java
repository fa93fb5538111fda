package topicmodule;

import module.AudioBinderInterface;

/**
 * The topic modules of the circle topic management window (CircleTopicPageWindow).
 */
public class TopicModuleFactory implements AudioBinderInterface {
}
