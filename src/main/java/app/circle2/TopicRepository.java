package app.circle2;

import report.ReportTarget;

public interface TopicRepository<T extends ReportTarget> {
}
