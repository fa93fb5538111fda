/*
 * Holds the rectangles and points used to place correction results. The open base class keeps an
 * id, a mutable state, the question rectangle and the on-screen view rectangle.
 * HomeworkResultCoordinate adds an index and a list of per-answer coordinates.
 * CalculationResultCoordinate adds a single answer point. AnswerResultCoordinate is a separate,
 * non-derived class for one answer. Each class declares its own private surgeonFlag, so equal keys
 * such as "4" or "6" in different classes are checked against different flags.
 */
package homework.correct.result

import android.graphics.Point
import android.graphics.Rect
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.alrivik.feature.study.result.study.correct.homework.itemview.CorrectItemViewState

/**
 * Only state can be reassigned. The Rect values are fixed references, but the Rect objects
 * themselves remain mutable.
 */
open class CorrectResultCoordinate(
    val uniqueId: String,
    var state: CorrectItemViewState,
    val questionCoordinate: Rect,
    val actualViewCoordinate: Rect
) {
    override fun toString(): String {
        if (InstrumentAPI.support(surgeonFlag, "6")) {
            return surgeonFlag!!.`surgeon$dispatch`("6", arrayOf<Any?>(this)) as String
        } else {
            // actualViewCoordinate is left out of this text.
            return "CorrectResultCoordinate(uniqueId='$uniqueId', state=$state, questionCoordinate=$questionCoordinate)"
        }
    }

    /**
     * actualViewCoordinate has a default but comes before flag, which has none. A caller that
     * wants the default must therefore pass flag by name.
     */
    class HomeworkResultCoordinate(
        uniqueId: String,
        state: CorrectItemViewState,
        questionCoordinate: Rect,
        val index: Int,
        val answerCoordinates: List<AnswerResultCoordinate>?,
        actualViewCoordinate: Rect = Rect(),
        // accepted but not stored
        flag: Boolean
    ) : CorrectResultCoordinate(uniqueId, state, questionCoordinate, actualViewCoordinate) {
        override fun toString(): String {
            if (InstrumentAPI.support(surgeonFlag, "4")) {
                return surgeonFlag!!.`surgeon$dispatch`("4", arrayOf<Any?>(this)) as String
            } else {
                // The base text comes from super.toString(), which goes through the base class's
                // own flag and key "6".
                return "HomeworkResultCoordinate(answerCoordinate=$answerCoordinates) ${super.toString()}"
            }
        }

        companion object {
            @Transient
            private var surgeonFlag: ISurgeon? = null
        }
    }

    /**
     * answerCoordinate may be null. actualAnswerCoordinate defaults to a new Point at (0, 0) for
     * each instance and can be replaced later.
     */
    class CalculationResultCoordinate(
        uniqueId: String,
        state: CorrectItemViewState,
        questionCoordinate: Rect,
        val answerCoordinate: Point?,
        var actualAnswerCoordinate: Point = Point(),
        actualViewCoordinate: Rect = Rect()
    ) : CorrectResultCoordinate(uniqueId, state, questionCoordinate, actualViewCoordinate) {

        override fun toString(): String {
            if (InstrumentAPI.support(surgeonFlag, "4")) {
                return surgeonFlag!!.`surgeon$dispatch`("4", arrayOf<Any?>(this)) as String
            } else {
                return "KousuanResultCoordinate(answerCoordinate=$answerCoordinate) ${super.toString()}"
            }
        }

        companion object {
            @Transient
            private var surgeonFlag: ISurgeon? = null
        }
    }

    /**
     * Each instance gets its own default Point and Rect at zero. Because they are separate
     * objects, changing one instance's defaults never touches another's.
     */
    class AnswerResultCoordinate(
        val state: CorrectItemViewState,
        val checkPoint: Point?,
        val answerCoordinate: Rect?,
        val actualCheckPoint: Point = Point(),
        val actualAnswerCoordinate: Rect = Rect()
    ) {
        override fun toString(): String {
            if (InstrumentAPI.support(surgeonFlag, "6")) {
                return surgeonFlag!!.`surgeon$dispatch`("6", arrayOf<Any?>(this)) as String
            } else {
                return "AnswerResultCoordinate(state=$state, checkPoint=$checkPoint, answerCoordinate=$answerCoordinate, actualCheckPoint=$actualCheckPoint, actualAnswerCoordinate=$actualAnswerCoordinate)"
            }
        }

        companion object {
            @Transient
            private var surgeonFlag: ISurgeon? = null
        }
    }

    companion object {
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }
}
