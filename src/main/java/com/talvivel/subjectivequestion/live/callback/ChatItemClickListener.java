package com.talvivel.subjectivequestion.live.callback;

public interface ChatItemClickListener {

  /**
   * Passes the position of the clicked chat item to the listener.
   */
  void onItemClick(int position);

}
