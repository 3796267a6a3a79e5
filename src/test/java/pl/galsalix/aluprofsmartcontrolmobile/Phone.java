package pl.galsalix.aluprofsmartcontrolmobile;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import pl.galsalix.aluprofsmartcontrolmobile.services.communicationservice.CommunicationService;
import pl.galsalix.aluprofsmartcontrolmobile.services.datasourceservice.DataSourceService;

/**
 * What Android does for the app and Robolectric leaves out: creates the manifest's services and
 * hands each bindService its service's binder (the screens bind both with one connection).
 */
public class Phone {

    public static void startServices() {
        bind(CommunicationService.class);
        bind(DataSourceService.class);
    }

    private static void bind(Class<? extends Service> serviceClass) {
        Application application = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(application, serviceClass);
        Service service = Robolectric.buildService(serviceClass, intent).create().get();
        Shadows.shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(application, serviceClass), service.onBind(intent));
    }
}
