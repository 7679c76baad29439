/*
 * Builds a form for adding or editing a person: name, gender, birth date and time, birth place,
 * and birth coordinates. The collected values are sent to the server as a C4tObject. onCreateView
 * inflates the layout and keeps any "id" argument, pre-filling the name. The fetch button geocodes
 * the typed city, state and country into latitude and longitude fields with direction letters.
 * Save goes through onClick to onSaveButtonClick, which checks fields one after another, stopping
 * at the first failed check with an alert and focus on that field. The id then decides between a
 * create post and a "modify" action, and getDegree, getMin and getSec split the decimal
 * coordinates for the record.
 */
package fragments;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import application.callbacks.PostC4tCallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.C4tObject;

import com.norrilia.R;

import java.util.List;
import java.util.Locale;

public class PersonFormFragment extends BaseFragment implements View.OnClickListener {

    private Button saveButton;
    private Button fetchButton;
    private Button registerButton;
    View view;
    /**
     * Filled only from the "id" argument in onCreateView; while it stays empty, saving creates a
     * new person, otherwise it modifies the person with this id.
     */
    private String id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept in a field so the layout outlives this call; the button lookups below search only
        // this inflated view.
        view = inflater.inflate(R.layout.fragment_person_form, container, false);
        saveButton = (Button) view.findViewById(R.id.saveBtn);
        fetchButton = (Button) view.findViewById(R.id.fetchBtn);
        // Only the save button is routed through this fragment's onClick; the fetch button gets
        // its own listener below.
        saveButton.setOnClickListener(this);
        // Editing an existing person: its id and name come as arguments.
        Bundle bundle = getArguments();
        if (bundle != null) {
            id = bundle.getString("id");
            ((EditText) view.findViewById(R.id.name)).setText(bundle.getString("name"));
        }
        fetchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText country = (EditText) getBaseActivity().findViewById(R.id.country);
                // Country, state and city are upper-cased and joined as "CITY,STATE,COUNTRY" for
                // the geocoder, e.g. "PUNE,MAHARASHTRA,INDIA".
                String county_name = country.getText().toString().toUpperCase();
                EditText state = (EditText) getBaseActivity().findViewById(R.id.state);
                String state_name = state.getText().toString().toUpperCase();
                EditText city = (EditText)getBaseActivity().findViewById(R.id.city);
                String city_name = city.getText().toString().toUpperCase();
                String place_name = city_name+","+state_name+","+county_name;
                // The geocoder uses the application context and the device's default locale for
                // the lookup.
                Geocoder coder = new Geocoder(getBaseActivity().getApplicationContext(),Locale.getDefault());
                List<Address> address;

                try {
                    // At most one match is requested; if none comes back, the coordinate fields
                    // are left untouched.
                    address = coder.getFromLocationName(place_name, 1);
                    if (address!=null && address.size()>0) {
                        Address location = address.get(0);
                        EditText latitude_direction = (EditText) getBaseActivity().findViewById(R.id.latitude_direction);
                        // The sign becomes a direction letter and the field gets the absolute
                        // value, e.g. -33.86 gives "S" and "33.86"; exactly 0 falls to "S" (and to
                        // "W" for longitude).
                        if(location.getLatitude()>0)
                            latitude_direction.setText("N");
                        else
                            latitude_direction.setText("S");

                        EditText latitude = (EditText) getBaseActivity().findViewById(R.id.latitude);
                        latitude.setText(""+Math.abs(location.getLatitude()));
                        EditText longitude_direction = (EditText) getBaseActivity().findViewById(R.id.longitude_direction);
                        if(location.getLongitude()>0)
                            longitude_direction.setText("E");
                        else
                            longitude_direction.setText("W");
                        EditText longitude = (EditText) getBaseActivity().findViewById(R.id.longitude);
                        longitude.setText(""+Math.abs(location.getLongitude()));

                    }
                } catch (Exception e) {
                    // Any exception from the lookup, such as an IOException when the geocoding
                    // service cannot be reached, is only printed, so the form keeps its previous
                    // values.
                    e.printStackTrace();
                }
            }

        });
        return view;
    }
    /**
     * Reads the "address" string from a message whose what is 1 into a local variable; any other
     * what sets that local to null.
     */
    private class GeocoderHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            String locationAddress;
            switch (message.what) {
                case 1:
                    Bundle bundle = message.getData();
                    locationAddress = bundle.getString("address");
                    break;
                default:
                    locationAddress = null;
            }
        }
    }

    /**
     * Truncates toward zero by int conversion, e.g. 10.125 gives 10.
     */
    long getDegree(Double d){
        return d.intValue();
    }
    /**
     * Takes the fraction left after the whole degrees, times 60, truncated: 10.125 gives 0.125 *
     * 60 = 7.5, so 7.
     */
    long getMin(Double d){
        Double t = (d-getDegree(d))*60;
        return t.intValue();
    }

    /**
     * Repeats the minutes step, then turns the leftover fraction of a minute into seconds: for
     * 10.125 the 7.5 minutes leave 0.5, times 60 is 30, so 10.125 becomes 10, 7, 30.
     */
    long getSec(Double d){
        Double t = (d-getDegree(d))*60;
        long minLong = t.intValue();
        double dmin = t-minLong;
        return Double.valueOf(dmin*60).intValue();
    }

    /**
     * Fields are checked in screen order: name, gender, date, time, coordinates, place, then
     * directions. An empty or out-of-range value shows an alert, focuses that field and returns
     * before anything is sent.
     */
    public void onSaveButtonClick(View view){
        EditText name = (EditText) getBaseActivity().findViewById(R.id.name);
        String person_name = name.getText().toString();
        if(Util.isEmpty(person_name)){
            Util.showAlertDialog(getBaseActivity(),"Name cannot be empty", "Message");
            name.requestFocus();
            return;
        }

        EditText gender = (EditText) getBaseActivity().findViewById(R.id.gender);
        String gender_value = gender.getText().toString();

        if(Util.isEmpty(gender_value)){
            Util.showAlertDialog(getBaseActivity(),"Gender cannot be empty", "Message");
            gender.requestFocus();
            return;
        }
        // Only exact upper-case "M" or "F" pass, becoming "male" or "female"; lower-case letters
        // fall into the invalid branch.
        if("M".equals(gender_value))
            gender_value="male";
        else if ("F".equals(gender_value))
            gender_value="female";
        else{
            Util.showAlertDialog(getBaseActivity(),"Gender Invalid Entry M for Male and F for Female", "Message");
            gender.requestFocus();
            return;
        }

        EditText day = (EditText) getBaseActivity().findViewById(R.id.day);
        if(Util.isEmpty(day.getText().toString())){
            Util.showAlertDialog(getBaseActivity(),"Day cannot be empty", "Message");
            day.requestFocus();
            return;
        }
        // The day is checked only against 1 to 31, not against the month entered next.
        Integer day_value=Integer.parseInt(day.getText().toString());
        if(day_value<1 || day_value>31){
            Util.showAlertDialog(getBaseActivity(),"Invalid Day value it should be between 1 to 31", "Message");
            day.requestFocus();
            return;
        }

        EditText month = (EditText) getBaseActivity().findViewById(R.id.month);
        if(Util.isEmpty(month.getText().toString())){
            Util.showAlertDialog(getBaseActivity(),"Month cannot be empty", "Message");
            month.requestFocus();
            return;
        }

        Integer month_value=Integer.parseInt(month.getText().toString());
        if(month_value<1 || month_value>12){
            Util.showAlertDialog(getBaseActivity(),"Invalid Month value it should be between 1 to 12", "Message");
            month.requestFocus();
            return;
        }

        EditText year = (EditText) getBaseActivity().findViewById(R.id.year);
        if(Util.isEmpty(year.getText().toString())){
            Util.showAlertDialog(getBaseActivity(),"Year cannot be empty", "Message");
            year.requestFocus();
            return;
        }

        Integer year_value=Integer.parseInt(year.getText().toString());
        // 1900 itself passes this check, and there is no upper limit.
        if(year_value<1900){
            Util.showAlertDialog(getBaseActivity(),"Invalid Year value it should be greater than 1900", "Message");
            year.requestFocus();
            return;
        }

        EditText hour = (EditText) getBaseActivity().findViewById(R.id.hour);
        if(Util.isEmpty(hour.getText().toString())){
            Util.showAlertDialog(getBaseActivity(),"Hours cannot be empty", "Message");
            hour.requestFocus();
            return;
        }
        Integer hour_value=Integer.parseInt(hour.getText().toString());
        if(hour_value<0 || hour_value>23){
            Util.showAlertDialog(getBaseActivity(),"Invalid Hours value it should be between 0 to 23", "Message");
            hour.requestFocus();
            return;
        }

        EditText min = (EditText) getBaseActivity().findViewById(R.id.min);
        if(Util.isEmpty(min.getText().toString())){
            Util.showAlertDialog(getBaseActivity(),"Min cannot be empty", "Message");
            min.requestFocus();
            return;
        }

        Integer min_value=Integer.parseInt(min.getText().toString());
        if(min_value<0 || min_value>59){
            Util.showAlertDialog(getBaseActivity(),"Invalid Min value it should be between 0 to 59", "Message");
            min.requestFocus();
            return;
        }

        EditText sec = (EditText) getBaseActivity().findViewById(R.id.sec);
        if(Util.isEmpty(sec.getText().toString())){
            Util.showAlertDialog(getBaseActivity(),"Second cannot be empty", "Message");
            sec.requestFocus();
            return;
        }

        Integer sec_value=Integer.parseInt(sec.getText().toString());
        if(sec_value<0 || sec_value>59){
            Util.showAlertDialog(getBaseActivity(),"Invalid Sec value it should be between 0 to 59", "Message");
            sec.requestFocus();
            return;
        }

        EditText latitude_degree = (EditText) getBaseActivity().findViewById(R.id.latitude);
        if(Util.isEmpty(latitude_degree.getText().toString())){
            Util.showAlertDialog(getBaseActivity(),"Latitude cannot be empty", "Message");
            latitude_degree.requestFocus();
            return;
        }
        // Parsed as a decimal number; the hemisphere is taken from the separate direction field,
        // not from this value's sign.
        Double latitude_value=Double.parseDouble(latitude_degree.getText().toString());

        EditText longitude_degree = (EditText) getBaseActivity().findViewById(R.id.longitude);
        if(Util.isEmpty(longitude_degree.getText().toString())){
            Util.showAlertDialog(getBaseActivity(),"Longitude cannot be empty", "Message");
            longitude_degree.requestFocus();
            return;
        }
        Double longitude_value=Double.parseDouble(longitude_degree.getText().toString());

        EditText country = (EditText) getBaseActivity().findViewById(R.id.country);
        if(Util.isEmpty(country.getText().toString())){
            Util.showAlertDialog(getBaseActivity(),"Country cannot be empty", "Message");
            country.requestFocus();
            return;
        }
        String country_value=country.getText().toString().toUpperCase();
        // Compared ignoring case, so "india" also passes; every other country stops the save.
        if(!"INDIA".equalsIgnoreCase(country_value)){
            Util.showAlertDialog(getBaseActivity(),"Invalid country value. Right now we are supporting only India horoscope. Please connect with support@horoscope.example for your country support.", "Message");
            country.requestFocus();
            return;
        }

        EditText state = (EditText) getBaseActivity().findViewById(R.id.state);
        if(Util.isEmpty(state.getText().toString())){
            Util.showAlertDialog(getBaseActivity(),"State cannot be empty", "Message");
            state.requestFocus();
            return;
        }
        // Beyond being non-empty, the state is only upper-cased.
        String state_value=state.getText().toString().toUpperCase();



        EditText city = (EditText) getBaseActivity().findViewById(R.id.city);
        if(Util.isEmpty(city.getText().toString())){
            Util.showAlertDialog(getBaseActivity(),"City cannot be empty", "Message");
            city.requestFocus();
            return;
        }
        String city_value=city.getText().toString().toUpperCase();

        EditText latitude_direction = (EditText) getBaseActivity().findViewById(R.id.latitude_direction);
        if(Util.isEmpty(latitude_direction.getText().toString())){
            Util.showAlertDialog(getBaseActivity(),"Latitude Direction cannot be empty", "Message");
            latitude_direction.requestFocus();
            return;
        }
        String temp = latitude_direction.getText().toString();
        // N and S in either case expand to NORTH and SOUTH; longer text such as "north" is kept
        // and upper-cased to "NORTH".
        String latitude_dir = temp.equalsIgnoreCase("N")?"NORTH":(temp.equalsIgnoreCase("S")?"SOUTH":temp.toUpperCase());

        EditText longitude_direction = (EditText) getBaseActivity().findViewById(R.id.longitude_direction);
        if(Util.isEmpty(longitude_direction.getText().toString())){
            Util.showAlertDialog(getBaseActivity(),"Longitude Direction cannot be empty", "Message");
            longitude_direction.requestFocus();
            return;
        }
        temp = longitude_direction.getText().toString();
        // E and W become EAST and WEST. Any other text is kept, upper-cased.
        String longitude_dir = temp.equalsIgnoreCase("E")?"EAST":(temp.equalsIgnoreCase("W")?"WEST":temp.toUpperCase());




        // The record is built only after every check above has passed.
        C4tObject person = new C4tObject();

        person.setName(person_name);

        // An empty id is left off, so the server sees a record without an id when creating.
        if(!Util.isEmpty(id)){
            person.setId(id);
        }
        person.setName(person_name);
        person.setGender(gender_value);
        person.setBirth_city(city_value);
        person.setBirth_state(state_value);
        person.setBirth_country(country_value);
        person.setBirth_day(day_value.longValue());
        person.setBirth_month(month_value.longValue());
        person.setBirth_year(year_value.longValue());
        person.setBirth_hour(hour_value.longValue());
        person.setBirth_min(min_value.longValue());
        person.setBirth_sec(sec_value.longValue());
        // Each coordinate is stored as three whole numbers, with the fraction of a second dropped
        // by getSec's truncation.
        person.setLatitude_degrees(getDegree(latitude_value));
        person.setLatitude_minutes(getMin(latitude_value));
        person.setLatitude_seconds(getSec(latitude_value));
        person.setLatitude_direction(latitude_dir);

        person.setLongitude_degrees(getDegree(longitude_value));
        person.setLongitude_minutes(getMin(longitude_value));
        person.setLongitude_seconds(getSec(longitude_value));
        person.setLongitude_direction(longitude_dir);

        // No id yet: create a new person, otherwise modify the existing one
        if(Util.isEmpty(id)) {

            // The server URL comes from GlobalData and the resource is "person"; postDataRequest
            // creates a new record.
            ServerRequestHandler serverRequest = new ServerRequestHandler(getBaseActivity(), true);
            String serverURL = GlobalData.getInstance().getServerURL();
            serverRequest.setServerUrl(serverURL);
            serverRequest.setResource("person");
            serverRequest.postDataRequest(person, new PostC4tCallback() {
                @Override
                public void success(BaseResource response) {
                    // After a create, the app returns to the home tab; after a modify, below, it
                    // goes to the person list instead.
                    getBaseActivity().switchFragment(new HomeTabFragment(), R.id.fragmentHolder, true);
                }

                @Override
                public void error(String errorMessage) {
                    Util.showAlertDialog(getBaseActivity(), errorMessage, "Message");
                }
            });
        }
        else{

            ServerRequestHandler serverRequest = new ServerRequestHandler(getBaseActivity(), true);
            String serverURL = GlobalData.getInstance().getServerURL();
            serverRequest.setServerUrl(serverURL);
            serverRequest.setResource("person");
            // The same record, now carrying its id, is sent as a "modify" action rather than a new
            // post.
            serverRequest.actionRequest(person,"modify", new PostC4tCallback() {
                @Override
                public void success(BaseResource response) {
                    getBaseActivity().switchFragment(new PersonFragment(), R.id.fragmentHolder, true);
                }

                @Override
                public void error(String errorMessage) {
                    Util.showAlertDialog(getBaseActivity(), errorMessage, "Message");
                }
            });

        }
    }



    /**
     * Only saveBtn is handled here; clicks on any other view passed in are ignored.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.saveBtn) {
            onSaveButtonClick(view);
        }
    }
}
