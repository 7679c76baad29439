/*
 * Shows one person's horoscope as a twelve-cell chart fetched from a server, speaks a cell's
 * commentary aloud when it is tapped, and loads a detail description into a WebView. The flow runs
 * onCreateView, then fetchPersonHoroscope; on success that request calls renderHoroscope, rebuilds
 * commentryMap and then calls fetchChartDetailHoroscope, so the two requests run one after the
 * other. The style and type buttons change values stored through SettingManager and refetch, and
 * every request and render reads those stored values again rather than caching them. The
 * text-to-speech engine is created in onResume and shut down in onPause, so speak relies on
 * onResume having run first.
 */
package fragments;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TextView;

import application.callbacks.GetC4tCallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.SettingManager;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.C4tObject;
import application.resources.Horoscope;
import application.resources.House;
import application.resources.Person;

import com.norrilia.R;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The fields view, chart, commentryMap and textToSpeech are shared between the lifecycle methods,
 * the click listeners and the server callbacks, which run later on whatever state these fields
 * hold at that time.
 */
public class ChartFragment extends BaseFragment {

    /**
     * Every findViewById in this class goes through this one inflated view, including the calls
     * made inside the server callbacks.
     */
    private View view;
    int page = 0;
    private SearchView searchView;
    private Button addBtn ;
    /**
     * Holds the "chart" argument. It goes into every request's parameter string and selects which
     * horoscope is taken from the returned Person.
     */
    String chart;
    /**
     * A new engine is assigned on each onResume; the previous one has already been shut down in
     * onPause.
     */
    TextToSpeech textToSpeech;
    String doshCommentry;
    /**
     * This maps "H<house number>" and "S<sign number>" to commentary text. It stays empty until the
     * first horoscope fetch succeeds.
     */
    HashMap<String, String> commentryMap = new HashMap<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Any utterance in progress is stopped first, then the new text replaces the queue
     * (QUEUE_FLUSH), so tapping cells quickly plays only the last one tapped. A cell with no
     * commentary yet says nothing.
     */
    public void speak(String commentry){
        // The map lookup gives null when a key is missing, for example before the first fetch
        // succeeds or when no house has that number or sign, so the tap does nothing.
        if(commentry == null) return;
        if(textToSpeech.isSpeaking()){
            textToSpeech.stop();
        }
        textToSpeech.speak(commentry, TextToSpeech.QUEUE_FLUSH, null);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept across calls. Reading the arguments, the first fetch and
        // wiring the two setting buttons all happen only on the first inflation. The TTS engine
        // is made in onResume.
        if (view == null) {

            Bundle bundle = getArguments();
            // If the argument is missing, chart keeps its current value, which is null on first
            // creation; string concatenation then sends "chart:null" in the request parameters.
            if (bundle != null && bundle.getString("chart") != null) {
                chart = bundle.getString("chart");
            }


            // The view has to be assigned before fetchPersonHoroscope, because its success
            // callback calls renderHoroscope, which looks up cells through view.
            view = inflater.inflate(R.layout.fragment_chart, container, false);
            page = 0;
            fetchPersonHoroscope();

            final Button styleBtn = (Button)view.findViewById(R.id.styleBtn);
            // When nothing is stored yet, HOROSCOPE_NORTH_INDIA is used as the default, matching
            // the default that renderHoroscope and the fetch methods read.
            String style = SettingManager.getInstance().getValue(getBaseActivity(), SettingManager.HOROSCOPE_STYLE, SettingManager.HOROSCOPE_NORTH_INDIA);
            styleBtn.setText(style);
            styleBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle reads the stored setting, not the button text. North becomes
                    // south, and any other stored value, including south, becomes north.
                    String cstyle = SettingManager.getInstance().getValue(getBaseActivity(), SettingManager.HOROSCOPE_STYLE, SettingManager.HOROSCOPE_NORTH_INDIA);
                    if(SettingManager.HOROSCOPE_NORTH_INDIA.equals(cstyle)){
                        SettingManager.getInstance().setValue(getBaseActivity(), SettingManager.HOROSCOPE_STYLE, SettingManager.HOROSCOPE_SOUTH_INDIA);
                    }else{
                        SettingManager.getInstance().setValue(getBaseActivity(), SettingManager.HOROSCOPE_STYLE, SettingManager.HOROSCOPE_NORTH_INDIA);
                    }
                    // The stored value is read back and shown, then the chart is refetched,
                    // because both the request parameters and renderHoroscope's choice of table
                    // depend on the style.
                    String style = SettingManager.getInstance().getValue(getBaseActivity(), SettingManager.HOROSCOPE_STYLE, SettingManager.HOROSCOPE_NORTH_INDIA);
                    styleBtn.setText(style);
                    fetchPersonHoroscope();
                }
            });

            final Button typeBtn = (Button)view.findViewById(R.id.typeBtn);
            String type = SettingManager.getInstance().getValue(getBaseActivity(), SettingManager.HOROSCOPE_TYPE, SettingManager.HOROSCOPE_TYPE_SIMPLE);
            typeBtn.setText(type);
            typeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cycles simple to medium to all and back to simple. Any value that is neither
                    // simple nor medium resets to simple.
                    String ctype = SettingManager.getInstance().getValue(getBaseActivity(), SettingManager.HOROSCOPE_TYPE, SettingManager.HOROSCOPE_TYPE_SIMPLE);
                    if(SettingManager.HOROSCOPE_TYPE_SIMPLE.equals(ctype)){
                        SettingManager.getInstance().setValue(getBaseActivity(), SettingManager.HOROSCOPE_TYPE, SettingManager.HOROSCOPE_TYPE_MEDIUM);
                    }else if(SettingManager.HOROSCOPE_TYPE_MEDIUM.equals(ctype)){
                        SettingManager.getInstance().setValue(getBaseActivity(), SettingManager.HOROSCOPE_TYPE, SettingManager.HOROSCOPE_TYPE_ALL);
                    }else{
                        SettingManager.getInstance().setValue(getBaseActivity(), SettingManager.HOROSCOPE_TYPE, SettingManager.HOROSCOPE_TYPE_SIMPLE);
                    }
                    String type = SettingManager.getInstance().getValue(getBaseActivity(), SettingManager.HOROSCOPE_TYPE, SettingManager.HOROSCOPE_TYPE_SIMPLE);
                    typeBtn.setText(type);
                    // Type is sent as a request parameter, so a new fetch is needed for the grid
                    // and commentary to reflect the change.
                    fetchPersonHoroscope();
                }
            });
        }

        // This action bar setup runs on every onCreateView, not only the first, so the custom
        // title view is inflated and installed again each time the fragment's view is requested.
        ActionBar actionBar = getBaseActivity().getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        LayoutInflater inflator = LayoutInflater.from(getContext());
        // The custom bar is inflated with no parent; setCustomView attaches it to the action bar
        // afterwards.
        View v = inflator.inflate(R.layout.custom_actionbar, null);
        TextView title = (TextView) v.findViewById(R.id.title_text);
        title.setText(R.string.app_name);
        actionBar.setCustomView(v);
        ImageButton backButton = (ImageButton) v.findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // The back button gets a listener but is then hidden, so the listener cannot be tapped
        // while the button stays GONE.
        backButton.setVisibility(View.GONE);

        // The name is read from GlobalData each time, so it follows the currently selected person
        // even when the kept view is reused.
        TextView name = (TextView) view.findViewById(R.id.name);
        name.setText(GlobalData.getInstance().getPersonName());

        ((TextView) view.findViewById(R.id.h1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // North-layout cells are keyed by house number. Cell h1 reads "H1", and the
                // listeners from h2 to h12 follow the same pattern. They are set again on each
                // onCreateView, which replaces the earlier listener on the same kept view.
                String commentry = commentryMap.get("H1");
                speak(commentry);
            }
        });
        ((TextView) view.findViewById(R.id.h2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String commentry = commentryMap.get("H2");
                speak(commentry);
            }
        });
        ((TextView) view.findViewById(R.id.h3)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String commentry = commentryMap.get("H3");
                speak(commentry);
            }
        });
        ((TextView) view.findViewById(R.id.h4)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String commentry = commentryMap.get("H4");
                speak(commentry);
            }
        });
        ((TextView) view.findViewById(R.id.h5)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String commentry = commentryMap.get("H5");
                speak(commentry);
            }
        });
        ((TextView) view.findViewById(R.id.h6)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String commentry = commentryMap.get("H6");
                speak(commentry);
            }
        });
        ((TextView) view.findViewById(R.id.h7)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String commentry = commentryMap.get("H7");
                speak(commentry);
            }
        });
        ((TextView) view.findViewById(R.id.h8)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String commentry = commentryMap.get("H8");
                speak(commentry);
            }
        });
        ((TextView) view.findViewById(R.id.h9)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String commentry = commentryMap.get("H9");
                speak(commentry);
            }
        });
        ((TextView) view.findViewById(R.id.h10)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String commentry = commentryMap.get("H10");
                speak(commentry);
            }
        });
        ((TextView) view.findViewById(R.id.h11)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String commentry = commentryMap.get("H11");
                speak(commentry);
            }
        });
        ((TextView) view.findViewById(R.id.h12)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String commentry = commentryMap.get("H12");
                speak(commentry);
            }
        });

        ((TextView) view.findViewById(R.id.s1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // South-layout cells are keyed by sign number. Cell s1 reads "S1", which holds the
                // commentary of whichever house has sign 1.
                String commentry = commentryMap.get("S1");
                speak(commentry);
            }
        });
        ((TextView) view.findViewById(R.id.s2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String commentry = commentryMap.get("S2");
                speak(commentry);
            }
        });
        ((TextView) view.findViewById(R.id.s3)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String commentry = commentryMap.get("S3");
                speak(commentry);
            }
        });
        ((TextView) view.findViewById(R.id.s4)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String commentry = commentryMap.get("S4");
                speak(commentry);
            }
        });
        ((TextView) view.findViewById(R.id.s5)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String commentry = commentryMap.get("S5");
                speak(commentry);
            }
        });
        ((TextView) view.findViewById(R.id.s6)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String commentry = commentryMap.get("S6");
                speak(commentry);
            }
        });
        ((TextView) view.findViewById(R.id.s7)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String commentry = commentryMap.get("S7");
                speak(commentry);
            }
        });
        ((TextView) view.findViewById(R.id.s8)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String commentry = commentryMap.get("S8");
                speak(commentry);
            }
        });
        ((TextView) view.findViewById(R.id.s9)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String commentry = commentryMap.get("S9");
                speak(commentry);
            }
        });
        ((TextView) view.findViewById(R.id.s10)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String commentry = commentryMap.get("S10");
                speak(commentry);
            }
        });
        ((TextView) view.findViewById(R.id.s11)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String commentry = commentryMap.get("S11");
                speak(commentry);
            }
        });
        ((TextView) view.findViewById(R.id.s12)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String commentry = commentryMap.get("S12");
                speak(commentry);
            }
        });

        // The same view object is returned on later calls, so its cells keep the text from the
        // last render.
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The engine initialises asynchronously. English is set only in onInit, once the engine
        // reports that it has started.
        textToSpeech=new TextToSpeech(getBaseActivity().getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // Any status other than ERROR is taken as usable, and the language is set only
                // then.
                if(status != TextToSpeech.ERROR) {
                    textToSpeech.setLanguage(Locale.ENGLISH);
                }
            }
        });
    }

    @Override
    public void onPause() {
        // textToSpeech is stopped and shut down here; onResume makes a new engine.
        if(textToSpeech !=null){
            // stop cuts off any utterance in progress before shutdown releases the engine.
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        super.onPause();
    }




    /**
     * Fills one cell per house. The south layout picks the cell by sign number, and the north
     * layout picks it by house number. For example, a house numbered 3 with sign 7 goes to h3 in
     * the north layout and to s7 in the south layout. The style is read again on every pass
     * through the loop, and the table visibility is set each time too, with the same result as
     * setting it once.
     */
    public void renderHoroscope(Horoscope horoscope){
        for(House house : horoscope.getHouses()){
            String style = SettingManager.getInstance().getValue(getBaseActivity(), SettingManager.HOROSCOPE_STYLE, SettingManager.HOROSCOPE_NORTH_INDIA);
            TextView textView = null;
            // Any stored style other than south, including an unexpected value, renders the north
            // table.
            if(SettingManager.HOROSCOPE_SOUTH_INDIA.equals(style)){
                ((TableLayout)view.findViewById(R.id.horoscope_south)).setVisibility(View.VISIBLE);
                ((TableLayout)view.findViewById(R.id.horoscope_north)).setVisibility(View.GONE);
                if(house.getSign_number() == 1){
                    textView = (TextView) view.findViewById(R.id.s1);
                }
                if(house.getSign_number() == 2){
                    textView = (TextView) view.findViewById(R.id.s2);
                }
                if(house.getSign_number() == 3){
                    textView = (TextView) view.findViewById(R.id.s3);
                }
                if(house.getSign_number() == 4){
                    textView = (TextView) view.findViewById(R.id.s4);
                }
                if(house.getSign_number() == 5){
                    textView = (TextView) view.findViewById(R.id.s5);
                }
                if(house.getSign_number() == 6){
                    textView = (TextView) view.findViewById(R.id.s6);
                }
                if(house.getSign_number() == 7){
                    textView = (TextView) view.findViewById(R.id.s7);
                }
                if(house.getSign_number() == 8){
                    textView = (TextView) view.findViewById(R.id.s8);
                }
                if(house.getSign_number() == 9){
                    textView = (TextView) view.findViewById(R.id.s9);
                }
                if(house.getSign_number() == 10){
                    textView = (TextView) view.findViewById(R.id.s10);
                }
                if(house.getSign_number() == 11){
                    textView = (TextView) view.findViewById(R.id.s11);
                }
                if(house.getSign_number() == 12){
                    textView = (TextView) view.findViewById(R.id.s12);
                }
            }else{
                ((TableLayout)view.findViewById(R.id.horoscope_north)).setVisibility(View.VISIBLE);
                ((TableLayout)view.findViewById(R.id.horoscope_south)).setVisibility(View.GONE);
                if(house.getNumber() == 1){
                    textView = (TextView) view.findViewById(R.id.h1);
                }
                if(house.getNumber() == 2){
                    textView = (TextView) view.findViewById(R.id.h2);
                }
                if(house.getNumber() == 3){
                    textView = (TextView) view.findViewById(R.id.h3);
                }
                if(house.getNumber() == 4){
                    textView = (TextView) view.findViewById(R.id.h4);
                }
                if(house.getNumber() == 5){
                    textView = (TextView) view.findViewById(R.id.h5);
                }
                if(house.getNumber() == 6){
                    textView = (TextView) view.findViewById(R.id.h6);
                }
                if(house.getNumber() == 7){
                    textView = (TextView) view.findViewById(R.id.h7);
                }
                if(house.getNumber() == 8){
                    textView = (TextView) view.findViewById(R.id.h8);
                }
                if(house.getNumber() == 9){
                    textView = (TextView) view.findViewById(R.id.h9);
                }
                if(house.getNumber() == 10){
                    textView = (TextView) view.findViewById(R.id.h10);
                }
                if(house.getNumber() == 11){
                    textView = (TextView) view.findViewById(R.id.h11);
                }
                if(house.getNumber() == 12){
                    textView = (TextView) view.findViewById(R.id.h12);
                }
            }

            // The house's HTML is rendered into the chosen cell. Cells that no house maps to keep
            // whatever text they had before.
            textView.setText(Html.fromHtml(house.getDisplay_html()));
        }
    }


    /**
     * Sends the "person_horoscope" resource with query "QUERY_MENU" and a comma-separated
     * parameter string of the form "id:<person id>,style:<style>,type:<type>,chart:<chart>". Style
     * and type are read fresh, so a button press that changed them is reflected.
     */
    public void fetchPersonHoroscope() {
        String type = SettingManager.getInstance().getValue(getBaseActivity(), SettingManager.HOROSCOPE_TYPE, SettingManager.HOROSCOPE_TYPE_SIMPLE);
        String style = SettingManager.getInstance().getValue(getBaseActivity(), SettingManager.HOROSCOPE_STYLE, SettingManager.HOROSCOPE_NORTH_INDIA);

        ServerRequestHandler handler = new ServerRequestHandler(getBaseActivity(), true);
        handler.setResource("person_horoscope");
        handler.setQueryId("QUERY_MENU");
        String params = "id:"+GlobalData.getInstance().getPersonId()+",style:"+style+",type:"+type+",chart:"+chart;
        handler.setParamArgs(params);
        handler.getPersonHoroscopeDataRequest(new GetC4tCallback() {
            public void success(List<BaseResource> list) {
                // On an empty result nothing is rendered, commentryMap keeps its previous
                // contents, and the detail request is not made.
                if(Util.isEmpty(list)) return;

                Person person =  (Person)list.get(0);
                // The first item is taken as the Person, and its horoscope for the current chart
                // is the one shown.
                Horoscope horoscope = person.getHoroscope(chart);
                renderHoroscope(horoscope);
                // The map is replaced with a new instance rather than cleared. Each house adds an
                // "H" key and an "S" key, so twelve houses give up to 24 entries, and a later
                // house with a repeated sign number overwrites the earlier "S" entry.
                commentryMap = new HashMap<>();
                for(House house : horoscope.getHouses()){
                    commentryMap.put("H"+house.getNumber(), house.getCommentry());
                    commentryMap.put("S"+house.getSign_number(), house.getCommentry());
                }
                // The detail fetch starts only here, so it runs only after a successful horoscope
                // fetch.
                fetchChartDetailHoroscope();
            }

            public void error(String errMsg) {
                // A failed horoscope fetch shows the message in a dialog and skips the detail
                // request.
                Util.showAlertDialog(getBaseActivity(), errMsg, "Message");
            }
        });
    }

    /**
     * Uses the same resource and parameter string as fetchPersonHoroscope but query
     * "QUERY_CHART_DETAIL". The first returned object's description is loaded as HTML into the
     * chart_descr WebView.
     */
    public void fetchChartDetailHoroscope() {
        String type = SettingManager.getInstance().getValue(getBaseActivity(), SettingManager.HOROSCOPE_TYPE, SettingManager.HOROSCOPE_TYPE_SIMPLE);
        String style = SettingManager.getInstance().getValue(getBaseActivity(), SettingManager.HOROSCOPE_STYLE, SettingManager.HOROSCOPE_NORTH_INDIA);

        ServerRequestHandler handler = new ServerRequestHandler(getBaseActivity(), true);
        handler.setResource("person_horoscope");
        handler.setQueryId("QUERY_CHART_DETAIL");
        String params = "id:"+GlobalData.getInstance().getPersonId()+",style:"+style+",type:"+type+",chart:"+chart;
        handler.setParamArgs(params);
        handler.getDataRequest(new C4tObject(), new GetC4tCallback() {
            public void success(List<BaseResource> list) {
                // A null or empty result leaves the WebView showing its previous content.
                if(list == null || list.size() == 0) return;

                // This local chart shadows the field chart within the callback.
                C4tObject chart =  (C4tObject)list.get(0);
                String chartDetailDescription =  new String(chart.getDescription());
                ((WebView) view.findViewById(R.id.chart_descr)).loadDataWithBaseURL(null, chartDetailDescription, "text/html", "UTF-8", null);

            }

            public void error(String errMsg) {
                Util.showAlertDialog(getBaseActivity(), errMsg, "Message");
            }
        });
    }


    /**
     * Requests the "menu" resource under parent "CHART" for the current person and chart, with the
     * parameter names spelled exactly as written, and speaks the description of the first returned
     * object through speak.
     */
    public void fetchAndSpeakCommentryData() {


        ServerRequestHandler handler = new ServerRequestHandler(getBaseActivity(), true);
        handler.setResource("menu");
        handler.setQueryId("QUERY_MENU");
        String params = "parent_id:CHART,person_id:"+GlobalData.getInstance().getPersonId()+",commnentry:Y,chart:"+chart;
        handler.setParamArgs(params);
        handler.getDataRequest(new C4tObject(), new GetC4tCallback() {
            public void success(List<BaseResource> list) {
                // An empty result speaks nothing. A null description is also silent, because speak
                // returns on null.
                if(list.size() == 0) return;
                C4tObject commentryObj =  (C4tObject)list.get(0);
                String commnetry = commentryObj.getDescription();
                speak(commnetry);
            }

            public void error(String errMsg) {
                Util.showAlertDialog(getBaseActivity(), errMsg, "Message");
            }
        });
    }


    @Override
    public void onPrepareOptionsMenu (Menu menu){
        // The search action is hidden while this fragment is shown, and the superclass is called
        // afterwards.
        menu.findItem(R.id.menu_search).setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }
}
