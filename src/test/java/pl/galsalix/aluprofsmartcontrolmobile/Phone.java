package pl.galsalix.aluprofsmartcontrolmobile;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import pl.galsalix.aluprofsmartcontrolmobile.services.communicationservice.CommunicationService;
import pl.galsalix.aluprofsmartcontrolmobile.services.datasourceservice.DataSourceService;

/**
 * What Android does for the app and Robolectric leaves out: creates the manifest's services and
 * hands each bindService its service's binder (the screens bind both with one connection).
 */
public class Phone {

    private static final List<ServiceController<?>> started = new ArrayList<>();

    public static void startServices() {
        started.clear();
        bind(CommunicationService.class);
        bind(DataSourceService.class);
    }

    /**
     * Android destroys the services once no screen is bound to them (e.g. while
     * SetAccessPasswordActivity shows) and makes them anew for the next one, which read the settings afresh.
     */
    public static void restartServices() {
        started.forEach(ServiceController::destroy);
        startServices();
    }

    private static void bind(Class<? extends Service> serviceClass) {
        Application application = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(application, serviceClass);
        ServiceController<? extends Service> controller = Robolectric.buildService(serviceClass, intent).create();
        started.add(controller);
        Service service = controller.get();
        Shadows.shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(application, serviceClass), service.onBind(intent));
    }
}
