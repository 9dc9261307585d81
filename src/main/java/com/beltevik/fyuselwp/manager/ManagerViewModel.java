/*
 * Empty class with no fields or methods; ManagerViewModelProvider creates its instances.
 */
package com.beltevik.fyuselwp.manager;

public final class ManagerViewModel {
}
