/*
 * Lets the user create a device group or edit or delete an existing one, then sends the change as
 * an add, modify or remove request. onCreate reads an optional MessageGroup from the intent
 * extras. If one is present the screen is in edit mode; if not, it is in add mode with the house
 * symbol as the default icon. The fields image and devices hold the pending edits:
 * onActivityResult replaces them with what SelectIconActivity and SelectDevicesActivity return,
 * and the save handler reads them. Each request goes through communicationServiceBinder behind a
 * wait dialog, and communicationFinished closes the screen only when the request succeeds.
 */
package pl.galsalix.aluprofsmartcontrolmobile.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import pl.galsalix.aluprofsmartcontrolmobile.R;
import pl.galsalix.aluprofsmartcontrolmobile.applicationcontext.ApplicationConfig;
import pl.galsalix.aluprofsmartcontrolmobile.converters.Converters;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.ControlAction;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.SymbolImage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageDevice;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageGroup;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.requests.AddModifyRemoveDeviceGroupRequestMessage;
import pl.galsalix.aluprofsmartcontrolmobile.services.toastservice.ToastService;

public class GroupDetailsActivity extends BaseActivity {
	
	private EditText groupNameEditText;
	private Button deleteButton;
	private Button addOrModifyButton;
	private Button cancelButton;
	
	private LinearLayout objectImageLayout;
	private ImageView objectImageView;
	/**
	 * Protocol version used by all three requests built here: 2 when ApplicationConfig reports a
	 * radio multisystem device, otherwise 1.
	 */
	private int messageVersion;
	
	private SymbolImage image;
	
	private Button devicesAddRemoveButton;
	private TableLayout devicesLayout;
	/**
	 * Pending member list. It stays null in add mode until a device selection returns, and the
	 * save handler sends nothing while it is null or empty.
	 */
	private ArrayList<MessageDevice> devices;
	
	/**
	 * Extra key under which callers pass the group to edit; if the key is absent, the screen opens
	 * in add mode.
	 */
	public final static String OBJECT_TO_ADD_OR_MODIFY = "pl.galsalix.zenprosmartcontrolmobile.activities.GroupDetailsActivity.objectToAddOrModify";
	/**
	 * Null in add mode. It decides whether saving sends ADD or MODIFY, and it is the group the
	 * delete handler sends.
	 */
	private MessageGroup groupToModifyOrRemove;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_details);
		
		Bundle b = getIntent().getExtras();
		if ((b != null) && b.containsKey(OBJECT_TO_ADD_OR_MODIFY)) {
			groupToModifyOrRemove = (MessageGroup) b.get(OBJECT_TO_ADD_OR_MODIFY);
			// Edit mode seeds the pending icon and devices from the group, so saving without
			// changes keeps them.
			image = groupToModifyOrRemove.getImage();
			devices = groupToModifyOrRemove.getDevices();
		}
		else {
			image = SymbolImage.HOUSE;
		}
		messageVersion = ApplicationConfig.isRadioMultisystemDevice() ? 2 : 1 ;
		
		// setViews must run before setActions because the listeners are attached to the views it
		// looks up.
		setViews(groupToModifyOrRemove);
		setActions();
	}	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Looks up every view, then fills the name, icon and device table in edit mode; in add mode it
	 * restyles cancel, hides delete and relabels the main button to add.
	 */
	private void setViews(Object objectToEdit) {
		cancelButton = (Button) findViewById(R.id.activity_group_details_cancel_button);
		deleteButton = (Button) findViewById(R.id.activity_group_details_delete_button);
		addOrModifyButton = (Button) findViewById(R.id.activity_group_details_object_add_modify_button);
		groupNameEditText = (EditText) findViewById(R.id.activity_group_details_object_name_edittext);
		objectImageLayout = (LinearLayout) findViewById(R.id.activity_group_details_image_layout);
		objectImageView = (ImageView) findViewById(R.id.activity_group_details_image_imageview);
		
		devicesAddRemoveButton = (Button) findViewById(R.id.activity_group_details_add_device_button);
		devicesLayout = (TableLayout) findViewById(R.id.activity_group_details_devices_tablelayout);
		
		MessageGroup messageGroup = null;
		if (objectToEdit instanceof MessageGroup) 
			messageGroup = (MessageGroup) objectToEdit;
		
		if (messageGroup != null) {	
			groupNameEditText.setText(messageGroup.getName());
			objectImageView.setImageResource(messageGroup.getImage().getImageResourceId());
			// fillDevicesTableLayoutWithData also assigns the devices field, here to the same list
			// onCreate already took from the group.
			fillDevicesTableLayoutWithData(messageGroup.getDevices());
			
		}
		else  {
			cancelButton.setBackgroundResource(R.drawable.orange_button);
			cancelButton.setTextColor(Color.WHITE);
			// Hidden in add mode, where groupToModifyOrRemove is null and there is no group to
			// remove.
			deleteButton.setVisibility(View.GONE);
			addOrModifyButton.setText(R.string.add);			
			objectImageView.setImageResource(image.getImageResourceId());
		}
	}
	
	private void setActions() {
		
		devicesAddRemoveButton.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GroupDetailsActivity.this, SelectDevicesActivity.class);	  
				// Passes the current selection, which is null in add mode. The chosen list is read
				// back under the same key with its request code.
				intent.putExtra(SelectDevicesActivity.SELECTED_DEVICES_LIST, devices);	
				// The request codes must match the checks in onActivityResult.
				startActivityForResult(intent, SelectDevicesActivity.REQUEST_CODE);
				}    
		});
		
		objectImageLayout.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GroupDetailsActivity.this, SelectIconActivity.class);	  
				startActivityForResult(intent, SelectIconActivity.REQUEST_CODE);
				}    
		});
		
		cancelButton.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				finish();
			}    
		});	
		
		deleteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(GroupDetailsActivity.this);
				builder.setTitle(R.string.removing_group);
				builder.setMessage(R.string.do_you_want_to_remove_group);
				builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {	            	
		        		// Sends the group as it was received, so any unsaved edits to the name,
		        		// icon or devices have no effect on the removal.
		        		AddModifyRemoveDeviceGroupRequestMessage msg = new AddModifyRemoveDeviceGroupRequestMessage(ControlAction.REMOVE, groupToModifyOrRemove, messageVersion);		
		        		communicationServiceBinder.sendRequest(msg);
		        		intentsHandler.showWaitDialog();
		            }
		        });
				builder.setNegativeButton(R.string.no, null);
				
				AlertDialog alert = builder.create();
				alert.show();

			}    
		});	
		
		addOrModifyButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: non-empty name, non-empty device list, then, in add mode
				// only, a case-insensitive name clash against dataSourceServiceBinder's groups.
				// Each failure shows a toast and sends nothing. For example, an existing "Kitchen"
				// blocks a new "kitchen", while modify mode skips the clash check entirely.
				String groupName = groupNameEditText.getText().toString();
							
				if ((groupName != null) && (groupName.length() > 0)) {
					if (devices != null && devices.size() > 0) {
						
						AddModifyRemoveDeviceGroupRequestMessage msg = null;
						if (groupToModifyOrRemove == null) {
							boolean nameExists = false;
							ArrayList<MessageGroup> groups = dataSourceServiceBinder.getGroups();
							for (MessageGroup group : groups) {
								if (groupName.equalsIgnoreCase(group.getName())) 
									nameExists = true;
							}
									
							if (!nameExists) {
								// A new group is built with id 0L, whereas modify reuses the
								// existing id so the request targets that group.
								MessageGroup addGroup = new MessageGroup(0L, groupName, image, devices);
								msg = new AddModifyRemoveDeviceGroupRequestMessage(ControlAction.ADD, addGroup, messageVersion);
							}
							else {
								ToastService.showToast(R.string.group_name_unique, Toast.LENGTH_LONG);
								return;
							}
						}
						else
						{
							MessageGroup modifyGroup = new MessageGroup(groupToModifyOrRemove.getId(), groupName, image, devices);
							msg = new AddModifyRemoveDeviceGroupRequestMessage(ControlAction.MODIFY, modifyGroup, messageVersion);
						}
						
						communicationServiceBinder.sendRequest(msg);
						// The wait dialog is shown after sending; communicationFinished closes the
						// screen only on success.
						intentsHandler.showWaitDialog();
					}
					else {
						ToastService.showToast(R.string.group_must_have_devices, Toast.LENGTH_LONG);
					}
				}
				else {
					ToastService.showToast(R.string.group_name_empty, Toast.LENGTH_LONG);
				}
			}    
		});
	}	

	/**
	 * Hides the soft keyboard from the currently focused view; does nothing when no view has
	 * focus.
	 */
	private void hideKeyboard() {
	    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    View view = this.getCurrentFocus();
	    if (view != null) {
	        inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	    }
	}	
	
	/**
	 * Builds one white text row per device and tags the row with its MessageDevice. Both branches
	 * of the screen-size check apply the same 6 dip text size and 8 dip vertical padding.
	 */
	private TableRow createTableRow(Context context, MessageDevice messageDevice) {
		TextView messageDeviceName = new TextView(context);
		messageDeviceName.setTextColor(Color.WHITE);
		
		if (Converters.isScreenXLarge()) {
			messageDeviceName.setTextSize(Converters.convertDipToPx(6));
			messageDeviceName.setPadding(0, (int) Converters.convertDipToPx(8), 0, (int) Converters.convertDipToPx(8));
		}
		else {
			messageDeviceName.setTextSize(Converters.convertDipToPx(6));
			messageDeviceName.setPadding(0, (int) Converters.convertDipToPx(8), 0, (int) Converters.convertDipToPx(8));
		}
		messageDeviceName.setText(messageDevice.getName());
		
		TableRow tableRow = new TableRow(context);
		tableRow.addView(messageDeviceName);
		tableRow.setTag(messageDevice);
		return tableRow;
	}

	/**
	 * Replaces both the devices field and every row, so the table matches the pending list; an
	 * empty list clears the table.
	 */
	private void fillDevicesTableLayoutWithData(ArrayList<MessageDevice> messageDevices) {
		devices = messageDevices;
		devicesLayout.removeAllViews();
		for(MessageDevice messageDevice : messageDevices) {
			TableRow tr = createTableRow(this, messageDevice);
			devicesLayout.addView(tr);			
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with extras is handled, so a cancelled picker leaves the pending icon and
        // devices unchanged.
        if (resultCode == Activity.RESULT_OK && data.getExtras() != null) {
        	if (requestCode == SelectDevicesActivity.REQUEST_CODE) {
        		ArrayList<MessageDevice> messageDevicesList = (ArrayList<MessageDevice>) data.getExtras().get(SelectDevicesActivity.SELECTED_DEVICES_LIST);
        		// If the list is missing, the current selection stays in place.
        		if (messageDevicesList != null)
        			fillDevicesTableLayoutWithData(messageDevicesList);
        	}
        	else if (requestCode == SelectIconActivity.REQUEST_CODE) {
        		byte id = data.getExtras().getByte(SelectIconActivity.SELECTED_ICON);
        		// The icon arrives as a byte id and is mapped back through SymbolImage.fromByte;
        		// the new image goes into the next add or modify request.
        		image = SymbolImage.fromByte(id);
        		objectImageView.setImageDrawable(getResources().getDrawable(image.getImageResourceId()));
        	}
        }
		
	}	
	
	@Override
	public void communicationFinished(boolean success) {
		// On failure nothing happens here and the form stays open with the user's edits. On
		// success the keyboard is hidden and a configuration update is forced before the screen
		// closes.
		if (success) {
			hideKeyboard();
			dataSourceServiceBinder.forceUpdateConfiguration();
			finish();
		}		
	}
}
