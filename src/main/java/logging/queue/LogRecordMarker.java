package logging.queue;

/**
 * 放入队列的日志记录的标记接口
 */
public interface LogRecordMarker {
}
