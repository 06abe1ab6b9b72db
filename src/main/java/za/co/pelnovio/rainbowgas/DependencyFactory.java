/*
 * Lazily builds and holds one instance each of the app's storage, HTTP client, gateways and logic
 * objects, wiring them together on first request. The process-wide instance is made on the first
 * getInstance call, and later calls ignore their context argument. Getters call one another, so
 * asking for ProfileLogic also creates UserStorage, ServiceClient and ProfileGateway if they do
 * not exist yet.
 */
package za.co.pelnovio.rainbowgas;

import android.content.Context;

import za.co.pelnovio.rainbowgas.gateway.ProductGateway;
import za.co.pelnovio.rainbowgas.gateway.ProfileGateway;
import za.co.pelnovio.rainbowgas.logic.ProductLogic;
import za.co.pelnovio.rainbowgas.logic.ProfileLogic;
import za.co.pelnovio.rainbowgas.persistantstorage.UserStorage;

public class DependencyFactory {
    private final Context context;

    private static DependencyFactory container;

    private UserStorage userStorage;
    private ProfileLogic profileLogic;
    private ProductLogic productLogic;
    private ProfileGateway profileGateway;
    private ProductGateway productGateway;

    private static final int TIMEOUT = 300000;

    private ServiceClient serviceClient;

    private DependencyFactory(Context context) {
        this.context = context;
    }

    public static DependencyFactory getInstance(Context context) {
        if (container == null) {
            // Only the application context is stored, so the singleton keeps no reference to the
            // activity that happened to create it.
            container = new DependencyFactory(context.getApplicationContext());
        }

        return container;
    }

    private ServiceClient getServiceClient() {
        if (serviceClient == null) {
            // The base URL comes from the service_url string resource and is put in front of every
            // relative path the client is given.
            serviceClient = new ServiceClient(context.getString(R.string.service_url), getUserStorage(), context);
        }

        return serviceClient;
    }

    public UserStorage getUserStorage() {
        if (userStorage == null) {
            userStorage = new UserStorage(context);
        }

        return userStorage;
    }

    public ProfileLogic getProfileLogic() {
        if (profileLogic == null) {
            profileLogic = new ProfileLogic(getUserStorage(), getProfileGateway(), context);
        }

        return profileLogic;
    }

    public ProductGateway getProductGateway() {
        if (productGateway == null) {
            productGateway = new ProductGateway(getServiceClient());
        }

        return productGateway;
    }

    public ProductLogic getProductLogic() {
        if (productLogic == null) {
            productLogic = new ProductLogic(getProductGateway());
        }

        return productLogic;
    }

    public ProfileGateway getProfileGateway() {
        if (profileGateway == null) {
            profileGateway = new ProfileGateway(getServiceClient(), getUserStorage());
        }

        return profileGateway;
    }

    /**
     * Calls startListening on both logic objects; BaseActivity invokes this from every onCreate,
     * on the same instances each time.
     */
    public void startListeningLogic() {
        getProfileLogic().startListening();
        getProductLogic().startListening();
    }
}
