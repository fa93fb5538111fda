/*
 * Supplies a parsed AnswerDataWrapper on demand; callers must handle a null result.
 */
package app.camera.result;

import androidx.annotation.Nullable;

import com.alrivik.brivanix.request.QuestionSolvedResponseParser;

public interface AnswerDataProvider {
    @Nullable
    QuestionSolvedResponseParser.AnswerDataWrapper getAnswerData();
}
