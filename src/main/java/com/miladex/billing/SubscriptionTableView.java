/*
 * Builds a subscription comparison table with three tier columns (silver, gold, and a third column
 * labelled titanium) plus monthly and yearly price rows, and tracks which price the user has
 * picked. Construction inflates the layout, marks feature cells as included or excluded, groups
 * each column's cells into planRows, picks the visible period rows, selects an initial price cell
 * and fills in prices. Clicking a price cell checks it, builds a product id from which cell it is,
 * highlights the matching tier column and posts a sticky PlanSelectedEvent. Clicking a row header
 * opens an explanatory dialog. The static showYearly flag is shared by every instance and is read
 * at construction, so it must be set beforehand to change which rows appear.
 */
package com.miladex.billing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.trackview.findphone.R;

import com.miladex.base.DeviceConfig;
import com.miladex.base.VApplication;
import com.miladex.billing.util.RecurlyManager;
import com.miladex.event.EventBusHelper;
import com.miladex.ui.notify.MessageDialog;
import com.miladex.util.DialogFactory;
import com.miladex.util.Logger2;
import com.miladex.util.ViewUtils;

import java.util.ArrayList;

public class SubscriptionTableView extends LinearLayout {

    /**
     * Shared by all instances; initPeriods reads them once per construction, while getCell reads
     * showYearly on every call.
     */
    private static boolean showYearly = true;
    private static boolean showMonthly = true;

    @BindView(R.id.header_platinum) TextView _headerPlatinum;
    @BindView(R.id.header_silver) View _headerSilver;

    @BindView(R.id.header_max_devices) TextView _headerMaxDevices;
    @BindView(R.id.cell22) CellContainer _cell22;
    @BindView(R.id.cell24) CellContainer _cell24;
    @BindView(R.id.cell32) CellContainer _cell32;
    @BindView(R.id.cell34) CellContainer _cell34;
    @BindView(R.id.cell42) CellContainer _cell42;
    @BindView(R.id.cell44) CellContainer _cell44;

    @BindView(R.id.no_ads_row) TableRow _noAdsRow;
    @BindView(R.id.header_ads) TextView _headerAds;
    @BindView(R.id.cell82) CellContainer _cell82;
    @BindView(R.id.cell84) CellContainer _cell84;

    @BindView(R.id.header_screen_off) TextView _headerScreenOff;
    @BindView(R.id.cell92) CellContainer _cell92;
    @BindView(R.id.cell94) CellContainer _cell94;

    @BindView(R.id.table_remote_settings) View _tableRemoteSettings;
    @BindView(R.id.cellA2) CellContainer _cellA2;
    @BindView(R.id.cellA4) CellContainer _cellA4;
    @BindView(R.id.cellB2) CellContainer _cellB2;
    @BindView(R.id.cellB4) CellContainer _cellB4;
    @BindView(R.id.cellC2) CellContainer _cellC2;
    @BindView(R.id.cellC4) CellContainer _cellC4;

    @BindView(R.id.monthly_row) TableRow _monthlyRow;
    @BindView(R.id.radio_monthly_silver) CellContainer _radioMS;
    @BindView(R.id.radio_monthly_gold) CellContainer _radioMG;
    @BindView(R.id.radio_monthly_platinum) CellContainer _radioMP;
    @BindView(R.id.yearly_row) TableRow _yearlyRow;
    @BindView(R.id.radio_yearly_silver) CellContainer _radioYS;
    @BindView(R.id.radio_yearly_gold) CellContainer _radioYG;
    @BindView(R.id.radio_yearly_platinum) CellContainer _radioYP;

    @BindView(R.id.geofence_row) TableRow _geofenceRow;
    @BindView(R.id.cellA3) CellContainer _cellA3;
    @BindView(R.id.cell33) CellContainer _cell33;
    @BindView(R.id.cellB3) CellContainer _cellB3;

    @BindView(R.id.location_row) TableRow _locationRow;
    @BindView(R.id.cell23) CellContainer _cell23;
    @BindView(R.id.cellC3) CellContainer _cellC3;
    @BindView(R.id.power_saving_row) TableRow _powerSavingRow;
    @BindView(R.id.cell43) CellContainer _cell43;
    @BindView(R.id.cell93) CellContainer _cell93;

    @BindView(R.id.hd_video_row) TableRow _hdVideoRow;
    @BindView(R.id.cell83) CellContainer _cell83;

    @BindView(R.id.platinum_promo) View _platinumPromo;

    /**
     * Price cells of the visible period rows, monthly before yearly; it stays null until
     * initPeriods runs, so updatePrices and clearChecked depend on that call having happened.
     */
    ArrayList<CellContainer> activeCells;
    /**
     * Index plan - 1 holds the cells of column plan: 0 is silver, 1 gold, 2 the top tier,
     * following the order setupPlanRows appends them.
     */
    ArrayList<ArrayList<CellContainer>> planRows = new ArrayList<>();
    /**
     * Zero means no column is highlighted yet, which tells setSelectedPlan there is nothing to
     * uncheck.
     */
    private int selectedPlan = 0;
    private CellContainer selectedCell = null;
    /**
     * Empty until updateSelection runs; afterwards it is the product id of the checked price cell.
     */
    private String selectedProduct = "";

    private PurchaseManager planManager = PurchaseManager.getInstance();

    public SubscriptionTableView(Context context) {
        this(context, null);
    }

    public SubscriptionTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.view_sub_table, this, true);
        ButterKnife.bind(this);

        // Order matters: setupPlanRows sets selectedPlan to 3 before initPeriods uses it to pick a
        // cell, and initPeriods fills activeCells before updatePrices iterates over it.
        setupPlanRows();
        updatePromo();
        initPeriods();
        this.updatePrices();

        ViewUtils.setVisible(_tableRemoteSettings, DeviceConfig.isFeatureC());
        ViewUtils.setVisible(_noAdsRow, DeviceConfig.isGlobalBuild());
        ViewUtils.setVisible(_locationRow, DeviceConfig.isChinaOrGlobal());
        ViewUtils.setVisible(_geofenceRow, DeviceConfig.isFeatureF());
        ViewUtils.setVisible(_hdVideoRow, true);
        _headerPlatinum.setText(R.string.titanium);
        ViewUtils.setTopDrawable(_headerPlatinum, R.drawable.titanium_big);

        // With the legacy flag set, the silver header and both silver price cells are hidden,
        // matching the silver column hidden in setupPlanRows.
        ViewUtils.setVisible(_headerSilver, !DeviceConfig.isLegacyFlagEnabled());
        ViewUtils.setVisible(_radioMS, !DeviceConfig.isLegacyFlagEnabled());
        ViewUtils.setVisible(_radioYS, !DeviceConfig.isLegacyFlagEnabled());
    }

    /**
     * Affects row visibility only for views constructed afterwards; existing views see the new
     * value only through getCell's period 0 case.
     */
    public static void setShowYearly(boolean showYearly) {
        SubscriptionTableView.showYearly = showYearly;
    }

    public static boolean getShowYearly() {
        return showYearly;
    }

    /**
     * Public so the promo banner can be refreshed after construction when the license state may
     * have changed.
     */
    public void updatePromo() {
        boolean s = planManager.canUseLicenseFeature();
        ViewUtils.setVisible(_platinumPromo, s);
    }

    void setupPlanRows() {

        _cell22.setFeatureIncluded();
        _cell23.setFeatureIncluded();
        _cell24.setFeatureIncluded();

        // The device row shows numeric limits from PurchaseManager instead of included or excluded
        // marks.
        _cell32.setText(Integer.toString(PurchaseManager.goldThreshold));
        _cell33.setText(Integer.toString(PurchaseManager.platinumThreshold));
        _cell34.setText(Integer.toString(PurchaseManager.titaniumThreshold));

        _cell42.setFeatureExcluded();
        _cell43.setFeatureExcluded();
        _cell44.setFeatureIncluded();

        _cell82.setFeatureExcluded();
        _cell83.setFeatureIncluded();
        _cell84.setFeatureIncluded();

        _cell92.setFeatureExcluded();
        _cell93.setFeatureIncluded();
        _cell94.setFeatureIncluded();

        _cellA2.setFeatureExcluded();
        _cellA3.setFeatureExcluded();
        _cellA4.setFeatureIncluded();

        _cellB2.setFeatureExcluded();
        _cellB3.setFeatureExcluded();
        _cellB4.setFeatureIncluded();

        _cellC2.setFeatureExcluded();
        _cellC3.setFeatureExcluded();
        _cellC4.setFeatureIncluded();

        // silver
        ArrayList<CellContainer> cells = new ArrayList<>();
        cells.add(_cell22);
        cells.add(_cell32);
        cells.add(_cell42);

        cells.add(_cell82);
        cells.add(_cell92);
        cells.add(_cellA2);
        cells.add(_cellB2);
        cells.add(_cellC2);

        // Appending silver first makes it plan 1 for setSelectedPlan; gold and the top tier follow
        // as plans 2 and 3.
        planRows.add(cells);

        // Only the silver column is hidden by the legacy flag; the other two columns stay visible.
        setCellsVisible(cells, !DeviceConfig.isLegacyFlagEnabled());

        // gold
        cells = new ArrayList<>();
        cells.add(_cell23);
        cells.add(_cell33);
        cells.add(_cell43);

        cells.add(_cell83);
        cells.add(_cell93);
        cells.add(_cellA3);
        cells.add(_cellB3);
        cells.add(_cellC3);

        planRows.add(cells);

        // platinum
        cells = new ArrayList<>();
        cells.add(_cell24);
        cells.add(_cell34);
        cells.add(_cell44);

        cells.add(_cell84);
        cells.add(_cell94);
        cells.add(_cellA4);
        cells.add(_cellB4);
        cells.add(_cellC4);

        planRows.add(cells);

        // Starts with the top tier highlighted; because selectedPlan is still 0, no column is
        // unchecked.
        setSelectedPlan(3);
    }

    void setCellsVisible(ArrayList<CellContainer> cells, boolean visible) {
        for (CellContainer c : cells) {
            ViewUtils.setVisible(c, visible);
        }
    }

    /**
     * Plan must be 1 to 3, since planRows.get(plan - 1) throws otherwise; a repeat of the current
     * plan does nothing. Example: going from 3 to 2 checks planRows[1] and then unchecks
     * planRows[2].
     */
    public void setSelectedPlan(int plan) {
        if (selectedPlan != plan) {
            ArrayList<CellContainer> list = planRows.get(plan - 1);
            for (CellContainer c : list)
                c.setChecked(true);

            if (selectedPlan > 0) {
                list = planRows.get(selectedPlan - 1);
                for (CellContainer c : list)
                    c.setChecked(false);
            }

            selectedPlan = plan;
        }
    }

    @OnClick({
            R.id.header_max_devices,
            R.id.header_private_mode,
            R.id.header_ads,
            R.id.header_access_control,
            R.id.header_screen_off,
            R.id.header_location,
            R.id.header_geofence,
            R.id.header_hd_video
    })
    void onRowHeaderClicked(View v) {
        // A titleId of 0 means no dialog; a view id not listed in the switch leaves it 0. descStr
        // is used only when descId stays 0, for the two headers whose text is built at runtime.
        int titleId = 0;
        int descId = 0;
        String descStr = null;

        switch (v.getId()) {
            case R.id.header_private_mode:
                titleId = R.string.private_mode;
                descId = R.string.private_mode_text;
                break;
            case R.id.header_max_devices:
                titleId = R.string.supported_devices;
                // Two separate resources joined with a single space.
                descStr = getResources().getString(R.string.supported_devices_detail)
                        + " " + getResources().getString(R.string.supported_devices_detail_extra);
                break;
            case R.id.header_access_control:
                titleId = R.string.access_control;
                descId = R.string.access_control_sub;
                break;
            case R.id.header_ads:
                titleId = R.string.feature_no_ads;
                descId = R.string.no_ads_detail;
                break;
            case R.id.header_screen_off:
                titleId = R.string.screen_off_mode;
                descId = R.string.screen_off_mode_detail;
                break;
            case R.id.header_location:
                titleId = R.string.location_history_title;
                descId = R.string.location_history_subtitle;
                break;
            case R.id.header_geofence:
                titleId = R.string.place_alert;
                descStr = VApplication.getFormattedString(R.string.geo_fencing_des, VApplication.getStringRes(R.string.your_devices));
                break;
            case R.id.header_hd_video:
                titleId = R.string.hd_video;
                descId = R.string.hd_video_text;
                break;
        }
        // Prefers the resource id when one was set and otherwise passes the assembled string.
        if (titleId != 0) {
            if (descId != 0) {
                showDialog(titleId, descId);
            } else {
                showDialog(titleId, descStr);
            }
        }
    }

    /**
     * Resolves the message resource to text and hands it to the string overload.
     */
    void showDialog(int titleId, int messageId) {
        showDialog(titleId, getResources().getString(messageId));
    }

    /**
     * The second argument is the message text itself, not a resource id.
     */
    void showDialog(int titleId, String messageId) {
        MessageDialog dialog = DialogFactory.createCancelableDialog(getContext());
        dialog.setTitle(titleId);
        dialog.setMessage(messageId);
        dialog.setPositiveButton(R.string.ok, null);
        dialog.show();
    }

    void initPeriods() {
        Logger2.logInfo("initPeriods showYearly: %b", SubscriptionTableView.showYearly);

        // Capacity 6 covers both rows of three cells; monthly cells are added first.
        activeCells = new ArrayList<>(6);
        if (showMonthly) {
            activeCells.add(_radioMS);
            activeCells.add(_radioMG);
            activeCells.add(_radioMP);
        }
        if (showYearly) {
            activeCells.add(_radioYS);
            activeCells.add(_radioYG);
            activeCells.add(_radioYP);
        }
        ViewUtils.setVisible(_yearlyRow, showYearly);
        ViewUtils.setVisible(_monthlyRow, showMonthly);

        // Only the price cells get the overlay; feature cells in planRows are checked without it.
        for (CellContainer c :  activeCells) {
            c.setShowOverlayWhenChecked(true);
        }

        // Relies on selectedPlan already being set by setupPlanRows and on activeCells having just
        // been filled.
        updateSelection();
    }

    /**
     * Picks the cell for the current tier and the manager's plan period; if that cell's row is not
     * active, it falls back to the yearly top-tier cell. Example: plan 3 with period 0 and
     * showYearly true gives _radioYP, which is active and gets checked.
     */
    void updateSelection() {
        selectedCell = getCell(selectedPlan, planManager.getPlanPeriod());
        if (!activeCells.contains(selectedCell))
            selectedCell = _radioYP;
        selectedCell.setChecked(true);
        selectedProduct = getProductId(selectedCell);
    }

    /**
     * Period 0 follows showYearly, 1 means monthly, and any other value means yearly; plan 1 is
     * silver, 2 gold, and any other value the top tier. Example: getCell(2, 0) with showYearly
     * false returns _radioMG.
     */
    CellContainer getCell(int plan, int period) {
        CellContainer cell;
        switch (plan) {
            case 1: // silver
                if (period == 0) {
                    cell = getShowYearly() ? _radioYS : _radioMS;
                } else if (period == 1) {
                    cell = _radioMS;
                } else {
                    cell = _radioYS;
                }
                break;
            case 2: // gold
                if (period == 0) {
                    cell = getShowYearly() ? _radioYG : _radioMG;
                } else if (period == 1) {
                    cell = _radioMG;
                } else {
                    cell = _radioYG;
                }
                break;
            default:
                if (period == 0) {
                    cell = getShowYearly() ? _radioYP : _radioMP;
                } else if (period == 1) {
                    cell = _radioMP;
                } else {
                    cell = _radioYP;
                }
                break;
        }
        return cell;
    }

    /**
     * Cells in hidden period rows are never priced because only activeCells is walked; each label
     * comes from RecurlyManager keyed by the cell's product id.
     */
    void updatePrices() {
        for (CellContainer c : activeCells) {
            String sku = getProductId(c);
            String priceLabel = RecurlyManager.getInstance().getPriceLabel(sku);
            c.setText(priceLabel);
        }
    }

    @OnClick({
            R.id.radio_monthly_silver,
            R.id.radio_monthly_gold,
            R.id.radio_monthly_platinum,
            R.id.radio_yearly_silver,
            R.id.radio_yearly_gold,
            R.id.radio_yearly_platinum})
    void onRadioButtonClicked(CellContainer c) {
        // Clicking an already checked cell is ignored, so no duplicate event is posted.
        if (!c.isChecked()) {
            // Unchecking every active cell first keeps a single checked price cell, like a radio
            // group.
            clearChecked();
            c.setChecked(true);
            selectedProduct = getProductId(c);

            // update plan
            int tier = PurchaseManager.getSkuTier(selectedProduct);

            if (tier > 3)
                tier = 3;

            // Moves the column highlight to match the tier of the clicked price.
            setSelectedPlan(tier);

            // Notify that a plan was selected
            EventBusHelper.postSticky(new PlanSelectedEvent());
        }
    }

    void clearChecked() {
        for (CellContainer v : activeCells) {
            v.setChecked(false);
        }
    }

    /**
     * Looks up the price for the current product id in PurchaseManager rather than reading the
     * cell's label.
     */
    public String getSelectedPrice() {
        return planManager.getSkuPrice(selectedProduct);
    }

    public String getSelectedProduct() {
        return selectedProduct;
    }

    /**
     * Builds the id from which cell was passed: the silver and gold cells pick their prefix, and
     * any other cell gets "titanium_". Then "monthly" or "yearly" is appended with a suffix from
     * BillingManager, which receives the prefix alone and whether the cell is monthly. Example:
     * _radioYG gives "gold_" + "yearly" + getSuffix("gold_", false).
     */
    public String getProductId(CellContainer c) {
        // This initial value is replaced in every branch below.
        String product = "silver_";
        if (c == _radioMS || c == _radioYS) {
            product = "silver_";
        } else if (c == _radioMG || c == _radioYG) {
            product = "gold_";
        } else {
            product = "titanium_";
        }

        product += c == _radioMS || c == _radioMG || c == _radioMP
                ? "monthly" + BillingManager.getSuffix(product, true)
                : "yearly" + BillingManager.getSuffix(product, false);

        return product;
    }

    /**
     * Carries no data; the selection is available through getSelectedProduct and getSelectedPrice,
     * and it is posted as a sticky event.
     */
    public static class PlanSelectedEvent {}
}
