package app.device;

/** Communication module family reported by sub-command {@code 1} of {@code POLECENIE_KONFIGURACJA_BT}. */
public enum ModuleType {
    /**
     * No recognized module / unknown family.
     */
    UNKNOWN,
    /**
     * Reported for code 1.
     */
    EZURIO,
    /**
     * Bluegiga module family.
     */
    BLUEGIGA,
    /**
     * Reported for code 3.
     */
    TELIT
}
