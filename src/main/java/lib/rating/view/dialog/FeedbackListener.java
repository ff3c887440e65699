package lib.rating.view.dialog;

/** What the rating dialog reports back to its screen. */
public interface FeedbackListener {
  /** The exit button of a dialog in exit mode. */
  void onExit();

  /** A low rating with the text the user wrote; exitMode as set on the dialog. */
  void onFeedbackSent(float rating, String feedback, int exitMode);

  /** In exit mode, when the dialog does not show: the screen asks for a second press. */
  void onPressAgain();
}
