/*
 * Builds the navigation drawer menu. Each HomeMenuOptions item is a row of up to five labelled
 * boxes, and LOGIN and PROFILE items get their own layouts. renderOptions or
 * renderNotLoggedInOptions fill the adapter, and getView picks a layout by the item's name. It
 * shows a box only where its id is nonzero and wires each shown box to close the drawer and call
 * process_item with that id. process_item stores a C4tObject naming the chosen section in the
 * GlobalData singleton, then starts CommunityHomeActivity.
 */
package application.adapters;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import application.handlers.GlobalData;
import application.handlers.Util;
import application.resources.C4tObject;
import application.resources.HomeMenuOptions;

import com.norrilia.BaseActivity;
import com.norrilia.CommunityHomeActivity;
import com.norrilia.R;

import java.util.ArrayList;

public class DrawerHomeMenuAdapter extends ArrayAdapter<HomeMenuOptions> {
	
	/**
	 * Menu ids compared in process_item. Zero marks an empty box slot, so none of these may be 0.
	 */
	public static int HOME = 1;
	public static int LOGOUT = 2;
	public static int HOROSCOPE = 3;
	public static int SETTING = 4;
	public static int HISTORY = 5;
	public static int BACKLOGS = 6;
	public static int FEEDBACK = 7;
	
	BaseActivity activity;
	/**
	 * The drawer and list are kept so that every box click can close the drawer before acting.
	 */
	DrawerLayout mDrawerLayout;
	ListView mNavList;

	public DrawerHomeMenuAdapter(Activity activity,DrawerLayout mDrawerLayout,ListView mNavList ) {
		super(activity, 0, new ArrayList<HomeMenuOptions>());
		// The cast requires a BaseActivity; any other Activity throws ClassCastException here.
		this.activity = (BaseActivity)activity;
		this.mDrawerLayout = mDrawerLayout;
		this.mNavList = mNavList;
	}
	
	/**
	 * Adds two rows. The first fills all five boxes (Home, Add Horoscope, Setting, Backlogs,
	 * Feedback), and the second has only the large box, labelled Logout with id LOGOUT.
	 */
	public static void renderOptions(DrawerHomeMenuAdapter adapter) {
		adapter.add(new HomeMenuOptions(HOME,"Home",HOROSCOPE,"Add Horoscope",SETTING,"Setting",BACKLOGS,"Backlogs",FEEDBACK,"Feedback"));
		adapter.add(new HomeMenuOptions(0,null,0,null,0,null,0,null,LOGOUT,"Logout"));
	}

	/**
	 * These rows have ids of 0 because getView routes them by their name alone.
	 */
	public static void renderNotLoggedInOptions(DrawerHomeMenuAdapter adapter) {
		adapter.add(new HomeMenuOptions(0,"PROFILE",0,null,0,null,0,null,0,null));
		adapter.add(new HomeMenuOptions(0,"LOGIN",0,null,0,null,0,null,0,null));
	}

	/**
	 * Uses the private "PREF" preferences file. commit writes synchronously before returning.
	 */
	public static void removeLocalStringVariable(Activity context, String key) {
		SharedPreferences pref = context.getSharedPreferences("PREF", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.remove(key);
		editor.commit();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		HomeMenuOptions entry = getItem(position);
		// The LOGIN and PROFILE rows are inflated fresh on every call and never reuse convertView.
		// Their clicks show only a coming-soon toast.
		if ("LOGIN".equals(entry.getName())) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.menu_large_box, parent, false);
			TextView textView = (TextView) convertView.findViewById(R.id.large_box);
			// setPadding takes pixels: left 12, top 6, right 0, bottom 6.
			textView.setPadding(12, 6, 0, 6);
			textView.setText(entry.getName());
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(activity, "Comming Soon ....",Toast.LENGTH_LONG).show();
				}
			});
		} else if ("PROFILE".equals(entry.getName())) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.menu_profile_box, parent, false);
			TextView user_name = (TextView)convertView.findViewById(R.id.user_name);
			// The user name is filled in only when a session id exists; otherwise the layout's own
			// text stays.
			if(!Util.isEmpty(Util.getSessionId(activity))){
				user_name.setText(Util.getUserName(activity));
			}
			ImageButton imageButton = (ImageButton)convertView.findViewById(R.id.edit_profile_btn);
			TextView profile = (TextView)convertView.findViewById(R.id.txt1);
			profile.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(activity, "Comming Soon ....",Toast.LENGTH_LONG).show();
				}
			});
			imageButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(activity, "Comming Soon ....",Toast.LENGTH_LONG).show();
				}
			});
		} else {
			holder = new ViewHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.home_menu_list, parent, false);
				holder.light_box1 = (TextView) convertView
						.findViewById(R.id.light_box1);
				holder.light_box2 = (TextView) convertView
						.findViewById(R.id.light_box2);
				holder.dark_box1 = (TextView) convertView
						.findViewById(R.id.dark_box1);
				holder.dark_box2 = (TextView) convertView
						.findViewById(R.id.dark_box2);
				holder.large_box = (TextView) convertView
						.findViewById(R.id.large_box);

				convertView.setTag(holder);
			} else {
				// If a recycled view has no holder tag, a new holder is built by looking up views
				// in that view, without re-inflating it.
				holder = (ViewHolder) convertView.getTag();
				// Umm check if the ViewHolder is properly fetched:
				if (holder == null) {
					holder = new ViewHolder();
					holder.light_box1 = (TextView) convertView
							.findViewById(R.id.light_box1);
					holder.light_box2 = (TextView) convertView
							.findViewById(R.id.light_box2);
					holder.dark_box1 = (TextView) convertView
							.findViewById(R.id.dark_box1);
					holder.dark_box2 = (TextView) convertView
							.findViewById(R.id.dark_box2);
					holder.large_box = (TextView) convertView
							.findViewById(R.id.large_box);

					convertView.setTag(holder);
				}
			}

			// Every box follows the same rule. A nonzero id shows it with its label and a click
			// handler. A zero id hides it, since a recycled row may have shown it, and a view
			// missing from the layout is only logged.
			if (entry.getId1() != 0) {
				// Copied to a final local so that each listener captures the id of its own row.
				final int id = entry.getId1();
				if (holder.light_box1 == null) {
					Log.e("Light box", "Null Pointer ");
				} else {
					holder.light_box1.setText(entry.getName1());
					holder.light_box1.setVisibility(View.VISIBLE);
					holder.light_box1.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							mDrawerLayout.closeDrawer(mNavList);
							process_item(id);
						}
					});
				}
			} else if ( holder.light_box1 == null) {
				Log.e("Light box 1", "Null Pointer "+ holder.light_box1);
			}else {
				holder.light_box1.setVisibility(View.GONE);
			}

			// For the Logout row (ids 0,0,0,0,2), this box and the two below are hidden, and only
			// the large box shows.
			if (entry.getId2() != 0) {
				final int id = entry.getId2();
				if (holder.light_box2 == null) {
					Log.e("Light box 2", "Null Pointer ");
				} else {
					holder.light_box2.setText(entry.getName2());
					holder.light_box2.setVisibility(View.VISIBLE);
					holder.light_box2.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							mDrawerLayout.closeDrawer(mNavList);
							process_item(id);
						}
					});
				}
			}else if( holder.light_box2 == null) {
				Log.e("Light box 2", "Null Pointer "+ holder.light_box2);
			} else {
				holder.light_box2.setVisibility(View.GONE);
			}

			if (entry.getId3() != 0) {
				final int id = entry.getId3();
				if (holder.dark_box1 == null) {
					Log.e("Dark Box 1", "Null Pointer ");
				} else {
					holder.dark_box1.setText(entry.getName3());
					holder.dark_box1.setVisibility(View.VISIBLE);
					holder.dark_box1.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							mDrawerLayout.closeDrawer(mNavList);
							process_item(id);
						}
					});
				}
			}else if( holder.dark_box1 == null) {
				Log.e("dark box 1", "Null Pointer ");
			} else {
				holder.dark_box1.setVisibility(View.GONE);
			}

			if (entry.getId4() != 0) {
				final int id = entry.getId4();
				if (holder.dark_box2 == null) {
					Log.e("Dark Box 2", "Null Pointer ");
				} else {
					holder.dark_box2.setText(entry.getName4());
					holder.dark_box2.setVisibility(View.VISIBLE);
					holder.dark_box2.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							mDrawerLayout.closeDrawer(mNavList);
							process_item(id);
						}
					});
				}
			} else if( holder.dark_box2 == null) {
				Log.e("dark box 2", "Null Pointer "+holder.dark_box2);
			} else {
				holder.dark_box2.setVisibility(View.GONE);
			}
			
			// In this branch large_box is used without a null check, so the inflated layout must
			// contain it.
			if (entry.getId5() != 0) {
				final int id = entry.getId5();
				holder.large_box.setText(entry.getName5());
				holder.large_box.setVisibility(View.VISIBLE);
				holder.large_box.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						mDrawerLayout.closeDrawer(mNavList);
						process_item(id);
					}
				});
			} else if( holder.large_box == null) {
				Log.e("Light box", "Null Pointer "+holder.large_box);
			} else {
				holder.large_box.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Each known id stores a new C4tObject with a fixed string id in GlobalData and then starts
	 * CommunityHomeActivity. HOROSCOPE maps to "ADD_HOROSCOPE", and every other id maps to its own
	 * constant's name.
	 */
	void process_item(int id) {
		if(id == HOME){
			C4tObject community = new C4tObject();
			community.setId("HOME");
			GlobalData.getInstance().setCommunity(community);
			Intent intent = new Intent(activity,CommunityHomeActivity.class);
			activity.startActivity(intent);
		} else if(id == LOGOUT){
			C4tObject community = new C4tObject();
			community.setId("LOGOUT");
			GlobalData.getInstance().setCommunity(community);
			Intent intent = new Intent(activity,CommunityHomeActivity.class);
			activity.startActivity(intent);
		}else if(id == SETTING){
			C4tObject community = new C4tObject();
			community.setId("SETTING");
			GlobalData.getInstance().setCommunity(community);
			Intent intent = new Intent(activity,CommunityHomeActivity.class);
			activity.startActivity(intent);
		}else if(id == HISTORY){
			C4tObject community = new C4tObject();
			community.setId("HISTORY");
			GlobalData.getInstance().setCommunity(community);
			Intent intent = new Intent(activity,CommunityHomeActivity.class);
			activity.startActivity(intent);
		}else if(id == HOROSCOPE){
			C4tObject community = new C4tObject();
			community.setId("ADD_HOROSCOPE");
			GlobalData.getInstance().setCommunity(community);
			Intent intent = new Intent(activity,CommunityHomeActivity.class);
			activity.startActivity(intent);
		}else if(id == BACKLOGS){
			C4tObject community = new C4tObject();
			community.setId("BACKLOGS");
			GlobalData.getInstance().setCommunity(community);
			Intent intent = new Intent(activity,CommunityHomeActivity.class);
			activity.startActivity(intent);
		}else if(id == FEEDBACK){
			C4tObject community = new C4tObject();
			community.setId("FEEDBACK");
			GlobalData.getInstance().setCommunity(community);
			Intent intent = new Intent(activity,CommunityHomeActivity.class);
			activity.startActivity(intent);
		} else {
			Toast.makeText(activity, "Comming Soon ....",Toast.LENGTH_LONG).show();
		}
	}


	/**
	 * Delegates session removal to Util.logout and confirms with a toast. The LOGOUT menu id does
	 * not come here; process_item routes it to CommunityHomeActivity.
	 */
	public void logout() {
		Util.logout(activity);
		Toast.makeText(getContext(), "Successfully Logout!",Toast.LENGTH_LONG).show();
	}

	/**
	 * Caches the five box views of a home_menu_list row, so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView light_box1;
		TextView light_box2;
		TextView dark_box1;
		TextView dark_box2;
		TextView large_box;
	}
}
