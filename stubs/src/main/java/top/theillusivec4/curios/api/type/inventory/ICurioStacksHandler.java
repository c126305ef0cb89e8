// Stand-in for the host (Curios): plain replacement, only the members the project calls.
package top.theillusivec4.curios.api.type.inventory;

/** One slot group (e.g. "ring"). */
public interface ICurioStacksHandler {
    IDynamicStackHandler getStacks();
}
