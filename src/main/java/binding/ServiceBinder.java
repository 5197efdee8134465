package binding;

import android.os.Binder;

import com.alnerel.melrinia.AppService.BatteryService;

/**
 * The binder BatteryService returns from onBind; it hands the bound service to the connection.
 */
public final class ServiceBinder extends Binder {
    /**
     * Null until setService is called, and getService returns it as set.
     */
    public BatteryService service;

    public final void setService(BatteryService service) {
        this.service = service;
    }

    public final BatteryService getService() {
        return this.service;
    }
}
