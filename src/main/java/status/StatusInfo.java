package status;

/**
 * The outline data of the current page that the translate presenter posts to the outline window
 * (StudyEditViewModel.getStatusLiveData); null clears it. The outline arguments are of this type.
 */
public class StatusInfo {
}
