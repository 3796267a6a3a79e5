/*
 * Lists time events as MainActivitySingleTimeEventView rows under an add button. Every disabled
 * event is placed before every enabled one, and input order is kept inside each group. The runMode
 * flag goes to each row as its isMainView argument: in run mode, tapping a row asks to run the
 * event and the add button is hidden; otherwise, rows open the editor. Construction inflates, then
 * configures, then fills, then wires the add button.
 */
package pl.galsalix.aluprofsmartcontrolmobile.activities.mainactivity.timeevents;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import pl.galsalix.aluprofsmartcontrolmobile.R;
import pl.galsalix.aluprofsmartcontrolmobile.activities.AddModifyDeleteTimeEventActivity;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageTimeEvent;

/**
 * Extends a LinearLayout and represents activity_manage_groups_devices_main_timeevents_component_view.xml.<br>
 * It lists time events, disabled ones first; in run mode the add button is hidden.
 */
public class MainActivityTimeEventsView extends LinearLayout {

  //region XML Variables
  private RelativeLayout addNewTimeEventLayout;
  private LinearLayout timeEventsLayout;
  //endregion

  //region Constuctors
  public MainActivityTimeEventsView(Context context, List<MessageTimeEvent> timeEvents, boolean runMode) {
    super(context);

    inflateView(context);
    // Hiding happens before setActions, which still attaches the add listener; a GONE view takes
    // no clicks.
    configureView(runMode);
    fillViewWithData(timeEvents, runMode);
    setActions();
  }

  /**
   * XML construction skips configuration and filling, so the add button stays visible and the list
   * is empty.
   */
  public MainActivityTimeEventsView(Context context, AttributeSet attrs) {
    super(context, attrs);

    inflateView(context);
    setActions();
  }
  //endregion

  //region Inflate & Set Actions
  private void inflateView(Context context) {
    // The static inflate with this as the root appends the layout's children to this view before
    // the two lookups below.
    inflate(context, R.layout.activity_manage_groups_devices_main_timeevents_component_view, this);

    addNewTimeEventLayout = findViewById(R.id.activity_manage_groups_devices_main_timeevents_component_view_add_new_object_button);
    timeEventsLayout = findViewById(R.id.activity_manage_groups_devices_main_timeevents_component_view_events_layout);
  }

  private void configureView(boolean runMode) {
    if (runMode) {
      addNewTimeEventLayout.setVisibility(View.GONE);
    }
  }

  private void setActions() {
    addNewTimeEventLayout.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        // Uses the request code of the edit path of MainActivitySingleTimeEventView, so
        // the result handler sees adds and edits under one code.
        Intent intent = new Intent(getContext(), AddModifyDeleteTimeEventActivity.class);
        ((Activity) getContext()).startActivityForResult(intent, AddModifyDeleteTimeEventActivity.REQUEST_CODE);
      }
    });
  }

  private void fillViewWithData(List<MessageTimeEvent> timeEvents, boolean runMode) {
    // A null or empty list adds no rows and leaves the events layout as inflated.
    if (timeEvents != null && timeEvents.size() > 0) {
      ArrayList<MessageTimeEvent> disabledEvents = new ArrayList<>();
      ArrayList<MessageTimeEvent> enabledEvents = new ArrayList<>();
      // Partitions the events in one pass. For input [A enabled, B disabled, C enabled], disabled
      // gets [B] and enabled gets [A, C], so the rows appear as B, A, C.
      for (MessageTimeEvent timeEventObject : timeEvents) {
        if (!timeEventObject.isEnabled()) {
          disabledEvents.add(timeEventObject);
        } else {
          enabledEvents.add(timeEventObject);
        }
      }

      if (disabledEvents.size() > 0) {
        for (MessageTimeEvent timeEventObject : disabledEvents) {
          MainActivitySingleTimeEventView singleTimeEvent = new MainActivitySingleTimeEventView(getContext(), timeEventObject, runMode);
          timeEventsLayout.addView(singleTimeEvent);
        }
      }

      if (enabledEvents.size() > 0) {
        for (MessageTimeEvent timeEventObject : enabledEvents) {
          MainActivitySingleTimeEventView singleTimeEvent = new MainActivitySingleTimeEventView(getContext(), timeEventObject, runMode);
          timeEventsLayout.addView(singleTimeEvent);
        }
      }
    }
  }
  //endregion
}
