/*
 * Shows a subscription purchase screen and drives the purchase, restore and manage actions through
 * an in-process billing client. onCreate binds the views, wires the click handlers, creates the
 * billing client with purchaseListener and starts a background status check, which onResume
 * repeats. Tapping the purchase button validates the stored productDetails and offerToken, builds
 * the flow parameters and extras, and starts ProxyBillingActivity with the returned buy intent.
 * Completed purchases come back through purchaseListener into handlePurchase, which acknowledges
 * them and records the premium flag. The fields productDetails, offerToken and billingClient are
 * shared by all these paths.
 */
package com.alnerel.melrinia;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.o_2;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;

import com.activity.ComponentActivity;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.b_2;
import com.melrinia.app.R;
import com.google.android.gms.internal.play_billing.e_2;
import com.google.android.gms.internal.play_billing.p;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import billing.AcknowledgeFallback;
import billing.AcknowledgeListener;
import billing.AcknowledgePurchaseParams;
import billing.AcknowledgeTask;
import billing.BillingClientImpl;
import billing.BillingFlowParams;
import billing.BuyTask;
import billing.ProductDetails;
import billing.ProductDetailsTask;
import billing.PurchasesUpdatedListener;
import billing.QueryPurchasesParams;
import billing.ServiceHolder;

import collect.ItemList;
import collect.ListFactory;

import batterycheck.PreferenceStore;
import app.batterycheck.PurchaseRestoreListener;
import common.PurchaseStatusChecker;
import app.batterycheck.SubscriptionRedirect;

import org.json.JSONObject;

public class PurchaseActivity extends AppCompatActivity {
    public TextView titleText;
    public TextView subtitleText;
    public AppCompatImageButton closeButton;
    public LinearLayout priceLayout;
    public LinearLayout purchaseButton;
    public LinearLayout subscribedLayout;
    public ProgressBar progressBar;
    public TextView purchaseText;
    public TextView priceText;
    public TextView restoreText;
    public TextView manageText;
    public PreferenceStore preferences;
    public Typeface semiBoldFont;
    /**
     * Receives purchase updates from the billing client passed in at construction; it is final and
     * initialised with the instance, so it already exists when onCreate builds the client.
     */
    public final PurchasesUpdatedListener purchaseListener = new PurchasesUpdatedListener() {
        @Override
        public final void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
            // Field a is read as the response code: 0 means success, and 1 is logged as a cancel.
            int responseCode = billingResult.a;
            // Success with a null list falls through to the log branch and is reported as "code
            // error: 0".
            if (responseCode == 0 && list != null) {
                for (Purchase purchase : list) {
                    // Each purchase is handled on its own, so a list of two purchases gives two
                    // acknowledge attempts.
                    handlePurchase(purchase);
                }
            } else {
                Log.i("Purchase", responseCode == 1 ? "canceled" : "code error: " + billingResult.a);
            }
        }
    };
    /**
     * Created once in onCreate; the click handlers read it only after onCreate returns, so it is
     * set by then.
     */
    public BillingClientImpl billingClient;
    /**
     * Must be non-null and non-empty before a purchase tap does anything. It overrides any offer
     * token taken from productDetails.
     */
    public String offerToken;
    /**
     * Starts null; the purchase click returns early until it is set.
     */
    public ProductDetails productDetails;
    /**
     * Points back at this activity; onCreate sets it and the acknowledge callback uses it to post
     * UI work.
     */
    public PurchaseActivity activity;

    /**
     * An acknowledge listener that knows the screen it updates.
     */
    public abstract class PurchaseCallback implements AcknowledgeListener {
        /**
         * Captures the enclosing activity when the callback is created, so onAcknowledged can post
         * to that screen's UI thread.
         */
        public final PurchaseActivity activity = PurchaseActivity.this;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        ComponentActivity.showDialog(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);
        this.activity = this;
        preferences = new PreferenceStore(this);


        Typeface.createFromAsset(getAssets(), "fonts/Poppins-Bold.ttf");
        semiBoldFont = Typeface.createFromAsset(getAssets(), "fonts/Poppins-SemiBold.ttf");
        titleText = findViewById(R.id.titleText);
        subtitleText = findViewById(R.id.subtitleText);
        closeButton = findViewById(R.id.btnClose);
        priceLayout = findViewById(R.id.linearPrice);
        subscribedLayout = findViewById(R.id.linearSubscribed);
        purchaseButton = findViewById(R.id.linearPurchase);
        // Starts unclickable, so taps are ignored until setClickable(true) is called on the
        // button.
        purchaseButton.setClickable(false);
        progressBar = findViewById(R.id.progressPurchase);
        purchaseText = findViewById(R.id.textPurchase);
        priceText = findViewById(R.id.textPrice);
        AppCompatImageView doneImageView = findViewById(R.id.imageDone);
        restoreText = findViewById(R.id.restoreSubText);
        manageText = findViewById(R.id.manageSubsText);

        titleText.setTypeface(semiBoldFont);
        subtitleText.setTypeface(semiBoldFont);
        priceText.setTypeface(semiBoldFont);


        // The whole purchase flow runs here on the main thread, including a wait of up to 5000 ms
        // for the buy-intent future.
        purchaseButton.setOnClickListener(v -> {
            // Both values are needed. Without them the handler only disables the button again.
            if (productDetails != null && !offerToken.isEmpty()) {
                BillingFlowParams.ProductDetailsParams.Builder forLaunchingFlow = new BillingFlowParams.ProductDetailsParams.Builder();
                ProductDetails details = productDetails;
                forLaunchingFlow.a = details;
                // When the product carries its own offer, its token goes into b first, but the
                // next step always replaces it with the activity's offerToken.
                if (details.a() != null) {
                    details.a();
                    forLaunchingFlow.b = details.a().a;
                }
                String offerToken2 = forLaunchingFlow.b = offerToken;
                if (forLaunchingFlow.a == null) {
                    throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
                }
                if (offerToken2 == null) {
                    throw new NullPointerException("offerToken is required for constructing ProductDetailsParams.");
                }

                // The list holds exactly one parameters object, so the checks below compare that
                // product with itself.
                ItemList productParamsItems = ListFactory.of(new BillingFlowParams.ProductDetailsParams(forLaunchingFlow));
                ArrayList arrayList = new ArrayList(productParamsItems);

                // Always true for this one-element list, so the "Details of the products must be
                // provided" branch is not reached.
                boolean z = !arrayList.isEmpty();

                if (z) {
                    BillingFlowParams.ProductDetailsParams productParams = (BillingFlowParams.ProductDetailsParams) arrayList.get(0);
                    for (int i = 0; i < arrayList.size(); i++) {
                        BillingFlowParams.ProductDetailsParams productParams2 = (BillingFlowParams.ProductDetailsParams) arrayList.get(i);
                        if (productParams2 != null) {
                            if (i != 0) {
                                ProductDetails productDetails2 = productParams2.a;
                                // Every later product must share the first one's type, except for
                                // "play_pass_subs". With one product the loop only checks for a
                                // null entry.
                                if (!productDetails2.d.equals(productParams.a.d) && !productDetails2.d.equals("play_pass_subs")) {
                                    throw new IllegalArgumentException("All products should have same ProductType.");
                                }
                            }
                        } else {
                            throw new IllegalArgumentException("ProductDetailsParams cannot be null.");
                        }
                    }
                    // The package name comes from the product's JSON. A missing key gives ""
                    // instead of null.
                    String optString = productParams.a.b.optString("packageName");
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        BillingFlowParams.ProductDetailsParams productParams3 = (BillingFlowParams.ProductDetailsParams) it.next();
                        // The package-name check is skipped when either product is
                        // "play_pass_subs". With one product it compares the name with itself and
                        // passes.
                        if (!productParams.a.d.equals("play_pass_subs") && !productParams3.a.d.equals("play_pass_subs") && !optString.equals(productParams3.a.b.optString("packageName"))) {
                            throw new IllegalArgumentException("All products must have the same package name.");
                        }
                    }
                } else {
                    throw new IllegalArgumentException("Details of the products must be provided.");
                }

                BillingFlowParams billingFlowParams = new BillingFlowParams();
                // Flag a is true only when the first product's JSON has a non-empty packageName.
                // Later it decides whether the flow counts as having extra parameters.
                billingFlowParams.a = z && !((BillingFlowParams.ProductDetailsParams) arrayList.get(0)).a.b.optString("packageName").isEmpty();
                billingFlowParams.b = null;
                billingFlowParams.c = null;
                // Both checks take a null string, so isEmpty is true and both flags are false. The
                // "not both" exception cannot be thrown here.
                boolean hasOldPurchase = !(TextUtils.isEmpty(null) && TextUtils.isEmpty(null));
                boolean hasExternalTransactionId = !TextUtils.isEmpty(null);
                if (hasOldPurchase && hasExternalTransactionId) {
                    throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
                }
                // Update parameters are all empty or zero, so no replacement or proration mode is
                // sent below.
                BillingFlowParams.SubscriptionUpdateParams subscriptionUpdateParams = new BillingFlowParams.SubscriptionUpdateParams();
                subscriptionUpdateParams.a = null;
                subscriptionUpdateParams.c = 0;
                subscriptionUpdateParams.d = 0;
                subscriptionUpdateParams.b = null;
                billingFlowParams.d = subscriptionUpdateParams;
                // Field f is a fresh empty list, so the SkuDetails path later finds nothing and
                // the ProductDetails path is taken.
                billingFlowParams.f = new ArrayList<>();
                billingFlowParams.g = false;
                billingFlowParams.e = e_2.q(arrayList);

                // Launches the billing flow for the selected offer through the billing client
                BillingClientImpl client = billingClient;
                // Without the service holder and its bound service, only event 12 is logged. No
                // result goes to G and no flow starts, but the spinner below is still shown.
                if (client.i != null && ((ServiceHolder) client.i.h).service != null) {
                    BillingResult zza;
                    // A client that is not ready yields result j, logged under 2 and passed to G.
                    if (client.isReady()) {
                        final ArrayList arrayList2 = new ArrayList();
                        arrayList2.addAll(billingFlowParams.f);
                        final e_2 productParamsList = billingFlowParams.e;
                        Iterator it2 = arrayList2.iterator();
                        // Since f is empty, skuDetails is null here, and the first ProductDetails
                        // parameters object is used.
                        SkuDetails skuDetails = (SkuDetails) (it2.hasNext() ? it2.next() : null);
                        Iterator it3 = productParamsList.iterator();
                        final BillingFlowParams.ProductDetailsParams productParams4 = (BillingFlowParams.ProductDetailsParams) (it3.hasNext() ? it3.next() : null);
                        if (skuDetails != null) {
                            throw null;
                        }
                        final ProductDetails productDetails3 = productParams4.a;
                        final String productId = productDetails3.c;
                        final String productType = productDetails3.d;
                        // A "subs" product needs client.n. Without it, result l is logged with 9
                        // and the flow stops.
                        if (productType.equals("subs") && !client.n) {
                            p.e("BillingClient", "Current client doesn't support subscriptions.");
                            zza = b_2.l;
                            client.k.log(o_2.k(9, 2, zza));
                            client.G(zza);
                        } else {
                            BillingFlowParams.SubscriptionUpdateParams subscriptionUpdateParams2 = billingFlowParams.d;
                            // With b, c, the update token and both modes empty or zero, the value
                            // equals billingFlowParams.a. For example, a product JSON with
                            // packageName "com.x" gives true, which then requires client.p_2.
                            boolean hasExtraParams = !(billingFlowParams.b == null && billingFlowParams.c == null && subscriptionUpdateParams2.b == null && subscriptionUpdateParams2.c == 0 && subscriptionUpdateParams2.d == 0 && !billingFlowParams.a && !billingFlowParams.g);
                            if (hasExtraParams && !client.p_2) {
                                p.e("BillingClient", "Current client doesn't support extra params for buy intent.");
                                zza = b_2.f;
                                client.k.log(o_2.k(18, 2, zza));
                                client.G(zza);
                            } else if (arrayList2.size() > 1 && !client.t) {
                                p.e("BillingClient", "Current client doesn't support multi-item purchases.");
                                zza = b_2.m;
                                client.k.log(o_2.k(19, 2, zza));
                                client.G(zza);
                            } else if (productParamsList.isEmpty() || client.u) {
                                // The labelled block lets the offer-token check end the attempt
                                // early and skip both the task and the wait on its future.
                                buyFlow:
                                {
                                    Future future;
                                    int errorEventCode;
                                    // With client.p_2, a BuyTask is built with the full extras and
                                    // errors count as event 78. Without it, a ProductDetailsTask
                                    // is used with code 80.
                                    if (client.p_2) {
                                        boolean pendingPurchasesEnabled = client.q;
                                        boolean alternativeBillingEnabled = client.x;
                                        String libraryVersion = client.g;
                                        Bundle extras = new Bundle();
                                        extras.putString("playBillingLibraryVersion", libraryVersion);
                                        BillingFlowParams.SubscriptionUpdateParams updateParams = billingFlowParams.d;
                                        int replacementMode = updateParams.d;
                                        // A non-zero replacement mode wins over proration mode,
                                        // and both use the "prorationMode" key. Here both are 0,
                                        // so neither is written.
                                        if (replacementMode != 0) {
                                            extras.putInt("prorationMode", replacementMode);
                                        } else {
                                            int prorationMode = updateParams.c;
                                            if (prorationMode != 0) {
                                                extras.putInt("prorationMode", prorationMode);
                                            }
                                        }
                                        if (!TextUtils.isEmpty(billingFlowParams.b)) {
                                            extras.putString("accountId", billingFlowParams.b);
                                        }
                                        if (!TextUtils.isEmpty(billingFlowParams.c)) {
                                            extras.putString("obfuscatedProfileId", billingFlowParams.c);
                                        }
                                        if (billingFlowParams.g) {
                                            extras.putBoolean("isOfferPersonalizedByDeveloper", true);
                                        }
                                        if (!TextUtils.isEmpty(null)) {
                                            extras.putStringArrayList("skusToReplace",
                                                    new ArrayList<>(Arrays.asList(new String[]{null})));
                                        }
                                        if (!TextUtils.isEmpty(billingFlowParams.d.a)) {
                                            extras.putString("oldSkuPurchaseToken", billingFlowParams.d.a);
                                        }
                                        if (!TextUtils.isEmpty(null)) {
                                            extras.putString("oldSkuPurchaseId", null);
                                        }
                                        if (!TextUtils.isEmpty(billingFlowParams.d.b)) {
                                            extras.putString("originalExternalTransactionId", billingFlowParams.d.b);
                                        }
                                        if (!TextUtils.isEmpty(null)) {
                                            extras.putString("paymentsPurchaseParams", null);
                                        }
                                        if (pendingPurchasesEnabled) {
                                            extras.putBoolean("enablePendingPurchases", true);
                                        }
                                        if (alternativeBillingEnabled) {
                                            extras.putBoolean("enableAlternativeBilling", true);
                                        }
                                        // arrayList2 is empty here, so the else branch builds the
                                        // per-product lists.
                                        if (!arrayList2.isEmpty()) {
                                            ArrayList<String> skuDetailsTokens = new ArrayList<>();
                                            new ArrayList<>();
                                            new ArrayList<>();
                                            new ArrayList<>();
                                            new ArrayList<>();
                                            Iterator it4 = arrayList2.iterator();
                                            if (it4.hasNext()) {
                                                ((SkuDetails) it4.next()).getClass();
                                                throw null;
                                            }
                                            if (!skuDetailsTokens.isEmpty()) {
                                                extras.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                                            }
                                            if (arrayList2.size() > 1) {
                                                ArrayList<String> additionalSkus = new ArrayList<>(arrayList2.size() - 1);
                                                ArrayList<String> additionalSkuTypes = new ArrayList<>(arrayList2.size() - 1);
                                                if (1 < arrayList2.size()) {
                                                    ((SkuDetails) arrayList2.get(1)).getClass();
                                                    throw null;
                                                }
                                                extras.putStringArrayList("additionalSkus", additionalSkus);
                                                extras.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                            }
                                        } else {
                                            // Capacity is one less than the product count. For one
                                            // product that is 0, and additionalSkus stays empty,
                                            // so those keys are left out.
                                            ArrayList<String> additionalSkus = new ArrayList<>(productParamsList.size() - 1);
                                            ArrayList<String> additionalSkuTypes = new ArrayList<>(productParamsList.size() - 1);
                                            ArrayList<String> skuDetailsTokens = new ArrayList<>();
                                            ArrayList<String> offerTokens = new ArrayList<>();
                                            ArrayList<String> serializedDocIds = new ArrayList<>();
                                            // For each product its offer token is always added.
                                            // Its g and h values are added only when non-empty,
                                            // and products after index 0 also add their id and
                                            // type as additional SKUs.
                                            for (int i = 0; i < productParamsList.size(); i++) {
                                                BillingFlowParams.ProductDetailsParams itemParams = (BillingFlowParams.ProductDetailsParams) productParamsList.get(i);
                                                ProductDetails itemDetails = itemParams.a;
                                                if (!itemDetails.g.isEmpty()) {
                                                    skuDetailsTokens.add(itemDetails.g);
                                                }
                                                offerTokens.add(itemParams.b);
                                                if (!TextUtils.isEmpty(itemDetails.h)) {
                                                    serializedDocIds.add(itemDetails.h);
                                                }
                                                if (i > 0) {
                                                    additionalSkus.add(((BillingFlowParams.ProductDetailsParams) productParamsList.get(i)).a.c);
                                                    additionalSkuTypes.add(((BillingFlowParams.ProductDetailsParams) productParamsList.get(i)).a.d);
                                                }
                                            }
                                            extras.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerTokens);
                                            if (!skuDetailsTokens.isEmpty()) {
                                                extras.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                                            }
                                            if (!serializedDocIds.isEmpty()) {
                                                extras.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocIds);
                                            }
                                            if (!additionalSkus.isEmpty()) {
                                                extras.putStringArrayList("additionalSkus", additionalSkus);
                                                extras.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                            }
                                        }
                                        // The offer-token list is always present on this path, so
                                        // a client without r stops here after logging result n
                                        // with 21.
                                        if (extras.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !client.r) {
                                            client.k.log(o_2.k(21, 2, b_2.n));
                                            client.G(b_2.n);
                                            break buyFlow;
                                        }
                                        if (skuDetails != null) {
                                            throw null;
                                        }
                                        boolean hasPackageName;
                                        // A non-empty packageName is forwarded as skuPackageName
                                        // and makes the API version 15 possible below.
                                        if (!TextUtils.isEmpty(productParams4.a.b.optString("packageName"))) {
                                            extras.putString("skuPackageName", productParams4.a.b.optString("packageName"));
                                            hasPackageName = true;
                                        } else {
                                            hasPackageName = false;
                                        }
                                        if (!TextUtils.isEmpty(null)) {
                                            extras.putString("accountName", null);
                                        }
                                        // Reads this activity's own launch intent. A PROXY_PACKAGE
                                        // extra is forwarded with that package's versionName, or
                                        // "package not found" when it is not installed.
                                        Intent callerIntent = getIntent();
                                        if (callerIntent == null) {
                                            p.e("BillingClient", "Activity's intent is null.");
                                        } else if (!TextUtils.isEmpty(callerIntent.getStringExtra("PROXY_PACKAGE"))) {
                                            String proxyPackage = callerIntent.getStringExtra("PROXY_PACKAGE");
                                            extras.putString("proxyPackage", proxyPackage);
                                            try {
                                                extras.putString("proxyPackageVersion",
                                                        client.j.getPackageManager().getPackageInfo(proxyPackage, 0).versionName);
                                            } catch (PackageManager.NameNotFoundException e) {
                                                extras.putString("proxyPackageVersion", "package not found");
                                            }
                                        }
                                        // Picks the first match: 17 when client.u is set and
                                        // products are present, else 15 with client.s and a
                                        // package name, else 9 with client.q, else 6. With
                                        // client.u set and one product the result is 17.
                                        int apiVersion = client.u && !productParamsList.isEmpty() ? 17
                                                : client.s && hasPackageName ? 15 : client.q ? 9 : 6;
                                        // The task is submitted with a 5000 ms timeout, and the
                                        // wait below uses the same limit.
                                        future = client.J(new BuyTask(client, apiVersion, productId, productType, billingFlowParams, extras), 5000L, null, client.h);
                                        errorEventCode = 78;
                                    } else {
                                        future = client.J(new ProductDetailsTask(client, productId, productType, 0), 5000L, null, client.h);
                                        errorEventCode = 80;
                                    }
                                    try {
                                        if (future != null) {
                                            // Blocks for at most 5000 ms. A timeout or
                                            // cancellation lands in the first catch with result k.
                                            Bundle response = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                                            int responseCode = p.a(response, "BillingClient");
                                            String debugMessage = p.c(response, "BillingClient");
                                            if (responseCode != 0) {
                                                p.e("BillingClient", "Unable to buy item, Error response code: " + responseCode);
                                                BillingResult errorResult = b_2.a(debugMessage, responseCode);
                                                // Code 23 is logged when a response Bundle exists,
                                                // otherwise the path's own code (78 or 80).
                                                client.k.log(o_2.k(response != null ? 23 : errorEventCode, 2, errorResult));
                                                client.G(errorResult);
                                            } else {
                                                // On code 0 the BUY_INTENT PendingIntent is wrapped
                                                // in an intent for ProxyBillingActivity, which shows
                                                // the purchase UI.
                                                Intent buyIntent = new Intent(PurchaseActivity.this, ProxyBillingActivity.class);
                                                buyIntent.putExtra("BUY_INTENT", (PendingIntent) response.getParcelable("BUY_INTENT"));
                                                startActivity(buyIntent);
                                            }
                                        } else {
                                            // A null future is reported as result j with event 25.
                                            client.k.log(o_2.k(25, 2, b_2.j));
                                            client.G(b_2.j);
                                        }
                                    } catch (TimeoutException | CancellationException e) {
                                        p.f("BillingClient", "Time out while launching billing flow. Try to reconnect", e);
                                        client.k.log(o_2.k(4, 2, b_2.k));
                                        client.G(b_2.k);
                                    } catch (Exception e) {
                                        p.f("BillingClient", "Exception while launching billing flow. Try to reconnect", e);
                                        client.k.log(o_2.k(5, 2, b_2.j));
                                        client.G(b_2.j);
                                    }
                                }
                            } else {
                                p.e("BillingClient", "Current client doesn't support purchases with ProductDetails.");
                                zza = b_2.o;
                                client.k.log(o_2.k(20, 2, zza));
                                client.G(zza);
                            }
                        }
                    } else {
                        zza = b_2.j;
                        client.k.log(o_2.k(2, 2, zza));
                        client.G(zza);
                    }
                } else {
                    client.k.log(o_2.k(12, 2, b_2.q));
                }
                // Switches to a loading state after every launch attempt, whether it failed or
                // succeeded.
                progressBar.setVisibility(View.VISIBLE);
                subscribedLayout.setVisibility(View.GONE);
                purchaseText.setVisibility(View.GONE);
                purchaseButton.setClickable(false);
            }
            // Also runs when the early check fails, so each tap leaves the button unclickable.
            purchaseButton.setClickable(false);
        });

        closeButton.setOnClickListener(v -> finish());

        // Asks for "subs" purchases and hands the result to PurchaseRestoreListener for this
        // screen.
        restoreText.setOnClickListener(view -> {
            BillingClientImpl client = billingClient;
            QueryPurchasesParams.Builder queryBuilder = new QueryPurchasesParams.Builder();
            queryBuilder.a = "subs";
            client.queryPurchasesAsync(queryBuilder.build(), new PurchaseRestoreListener(this));
        });

        // Checks billingClient for null before querying "subs" purchases for the subscription
        // redirect, and logs the tap either way.
        manageText.setOnClickListener(v -> {
            BillingClientImpl client = billingClient;
            if (client != null) {
                QueryPurchasesParams.Builder queryBuilder = new QueryPurchasesParams.Builder();
                queryBuilder.a = "subs";
                client.queryPurchasesAsync(queryBuilder.build(), new SubscriptionRedirect(this));
            }
            Log.i("clicked", "true");
        });

        // billingClient is null on every new instance, so each onCreate builds one.
        if (billingClient == null) {
            PurchasesUpdatedListener purchasesUpdatedListener = purchaseListener;

            if (purchasesUpdatedListener == null) {

                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");

            }

            // purchaseListener is non-null, so the two-argument constructor is used and updates go
            // to handlePurchase.
            billingClient = purchasesUpdatedListener != null
                    ? new BillingClientImpl(this, purchasesUpdatedListener)
                    : new BillingClientImpl(this);
        }

        // Runs PurchaseStatusChecker on a new single-thread executor, with a Handler on the main
        // looper for UI work. onResume starts another check right after onCreate.
        Executor executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new PurchaseStatusChecker(this, handler));

    }

    /**
     * Acknowledges one purchase and, through the callback, sets "premiumSub" and updates the UI.
     * Purchases where a() is not 1 or b() is true are left alone.
     */
    public final void handlePurchase(Purchase purchase) {

        AcknowledgeListener acknowledgeListener = new PurchaseCallback() {
            @Override
            public final void onAcknowledged() {
                // Stores the premium flag first, then posts PurchaseUiUpdater so the views change
                // on the main thread whichever thread calls back.
                Log.i("Purchase", "acknowledged");
                preferences.putBoolean2("premiumSub", true);
                activity.runOnUiThread(new PurchaseUiUpdater(this));
            }
        };
        int i;
        if (purchase.a() == 1 && !purchase.b()) {
            JSONObject jSONObject = purchase.c;
            // Reads "token" and falls back to "purchaseToken". optString with a non-null fallback
            // never returns null, so a missing token shows up as "" at the TextUtils check.
            String purchaseToken = jSONObject.optString("token", jSONObject.optString("purchaseToken"));
            if (purchaseToken != null) {
                AcknowledgePurchaseParams acknowledgeParams = new AcknowledgePurchaseParams();
                acknowledgeParams.a = purchaseToken;
                BillingClientImpl c = billingClient;
                BillingResult aVar;
                // Checks run in order: client readiness (2), a non-empty token (26), then support
                // flag q (27). The first failure picks the logged result and code.
                if (!c.isReady()) {
                    aVar = b_2.j;
                    i = 2;
                } else if (TextUtils.isEmpty(acknowledgeParams.a)) {
                    p.e("BillingClient", "Please provide a valid purchase token.");
                    aVar = b_2.g;
                    i = 26;
                } else if (!c.q) {
                    aVar = b_2.b;
                    i = 27;
                } else {
                    // The acknowledge task gets 30000 ms and an AcknowledgeFallback. A non-null
                    // future returns at once, and the listener is left to the task.
                    if (c.J(new AcknowledgeTask(c, acknowledgeParams, acknowledgeListener, 0), 30000L, new AcknowledgeFallback(c, 0, acknowledgeListener), c.F()) != null) {
                        return;
                    }
                    // When the task could not be submitted, the result comes from c.H() and is
                    // logged with 25.
                    aVar = c.H();
                    i = 25;
                }
                // Each error branch logs its result with 3 and then calls onAcknowledged, which
                // still sets "premiumSub" and updates the UI.
                c.k.log(o_2.k(i, 3, aVar));
                acknowledgeListener.onAcknowledged();
                return;
            }
            throw new IllegalArgumentException("Purchase token must be set");
        }

    }

    /**
     * Starts a new status check on each resume, so returning from the buy flow checks the
     * subscription again.
     */
    @Override
    public final void onResume() {
        super.onResume();
        Executor executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        // Each call makes its own executor, so repeated resumes start separate checker threads.
        executor.execute(new PurchaseStatusChecker(this, handler));
    }
}
