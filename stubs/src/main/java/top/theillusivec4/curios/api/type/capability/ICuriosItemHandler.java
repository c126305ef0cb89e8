// Stand-in for the host (Curios): plain replacement, only the members the project calls.
package top.theillusivec4.curios.api.type.capability;

import java.util.Map;

import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

public interface ICuriosItemHandler {
    /** Slot groups by identifier. */
    Map<String, ICurioStacksHandler> getCurios();
}
