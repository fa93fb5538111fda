package study.correct

import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import homework.correct.result.CorrectResultCoordinate.CalculationResultCoordinate
import homework.correct.result.CorrectResultCoordinate.HomeworkResultCoordinate
import org.json.JSONObject

/**
 * The results of one correct request ([CorrectRequest]), each as LiveData: the homework items, the
 * kousuan items, the corrected picture, the whole result data and the message of a failed
 * request. Nothing is set until the request answers.
 */
class BookInfoTask {

    private val homeworkResults = MutableLiveData<List<HomeworkResultCoordinate?>>()
    private val kousuanResults = MutableLiveData<List<CalculationResultCoordinate?>>()
    private val correctImage = MutableLiveData<Bitmap?>()
    private val resultData = MutableLiveData<JSONObject>()
    private val errorMessage = MutableLiveData<String?>()

    fun getHomeworkResults(): MutableLiveData<List<HomeworkResultCoordinate?>> = homeworkResults

    fun getKousuanResults(): MutableLiveData<List<CalculationResultCoordinate?>> = kousuanResults

    fun getCorrectImage(): MutableLiveData<Bitmap?> = correctImage

    fun getResultData(): MutableLiveData<JSONObject> = resultData

    fun getErrorMessage(): MutableLiveData<String?> = errorMessage
}
