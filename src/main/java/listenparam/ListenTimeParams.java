package listenparam;

import readtime.ReadTimeParams;

/** The book information of a listening session, in the fields of {@link ReadTimeParams}. */
public class ListenTimeParams extends ReadTimeParams {
}
