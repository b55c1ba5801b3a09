/*
 * Defines the protocol's command table as enum constants whose code, priority and secure flag are
 * fixed at construction. getSecure exposes the flag through the Securable interface, and callers
 * read code and priority straight from the public fields.
 */
package app.protocol;

import app.connection.Securable;

import app.dte.link.Priority;

/**
 * Each constant pairs the byte sent on the wire with the queue priority of its requests and whether it needs a
 * secured channel.
 */
public enum Command implements Securable {
    /**
     * Codes are not contiguous (2, 4–15, 18, 19 and 21 are among the unused values), so a
     * constant's ordinal differs from its code. POLECENIE_WYSLIJ_WARTOSC_PARAMETRU has ordinal 3
     * but code 16, so values() cannot be indexed by code.
     */
    POLECENIE_POLACZ((byte) 0, new Priority(255), false),
    POLECENIE_ROZLACZ((byte) 1, new Priority(255), false),
    /**
     * Every code lies between 0 and 109, inside the signed byte range that ends at 127, so the
     * (byte) casts never wrap to negative values.
     */
    POLECENIE_LISTA_POLECEN_NEW((byte) 3, new Priority(254), false),
    POLECENIE_WYSLIJ_WARTOSC_PARAMETRU((byte) 16, new Priority(140), false),
    /**
     * Priority values are not unique: codes 17, 22 and 23 share 80, codes 66–68 share 32, and many
     * commands have 0, so a priority value does not identify a command. Each constant still builds
     * its own Priority instance.
     */
    POLECENIE_WYSLIJ_WARTOSC_NASTAWY((byte) 17, new Priority(80), false),
    POLECENIE_WYSLIJ_ZESTAW_PARAMETROW((byte) 20, new Priority(100), false),
    POLECENIE_WYSLIJ_RAMKE_NASTAW((byte) 22, new Priority(80), false),
    POLECENIE_WYSLIJ_ZESTAW_NASTAW((byte) 23, new Priority(80), false),
    POLECENIE_WYSLIJ_KOLUMNE_MAPY_MNOZNIKA((byte) 24, new Priority(60), false),
    POLECENIE_ODBIERZ_KOLUMNE_MAPY_MNOZNIKA((byte) 25, new Priority(70), false),
    POLECENIE_PRZYWROC_NASTAWY_DOMYSLNE((byte) 26, new Priority(253), false),
    POLECENIE_ODBIERZ_WARTOSC_NASTAWY((byte) 27, new Priority(145), false),
    POLECENIE_WYSLIJ_OPIS_PARAMETRU((byte) 28, new Priority(130), false),
    POLECENIE_WYSLIJ_OPIS_NASTAWY((byte) 29, new Priority(86), false),
    POLECENIE_WYSLIJ_DOSTEPNE_PERYFERIA((byte) 30, new Priority(82), false),
    POLECENIE_WYSLIJ_OPIS_PARAMETROW((byte) 31, new Priority(149), false),
    POLECENIE_WYSLIJ_PARAMETRY_AUTOKALIBRACJI((byte) 32, new Priority(20), false),
    POLECENIE_WYSLIJ_FRAGMENT_MAPY_NEW((byte) 33, new Priority(42), false),
    POLECENIE_ODBIERZ_FRAGMENT_MAPY_NEW((byte) 34, new Priority(62), false),
    POLECENIE_WYSLIJ_OPISY_NASTAW((byte) 35, new Priority(83), false),
    POLECENIE_PRZELACZ_GAZ_BENZYNA((byte) 48, new Priority(200), false),
    POLECENIE_ROZPOCZNIJ_AUTOKALIBRACJE((byte) 49, new Priority(110), false),
    POLECENIE_MAPA_PRZESLANA((byte) 50, new Priority(200), false),
    POLECENIE_PRZESLIJ_DO_1W((byte) 51, new Priority(50), false),
    POLECENIE_ODBLOKUJ_SZYBKIE_ZMIANY_WSKAZANIA((byte) 52, new Priority(160), false),
    POLECENIE_PRZERWIJ_AUTOKALIBRACJE((byte) 53, new Priority(130), false),
    /**
     * A zero Priority value is used by many commands from here on.
     */
    POLECENIE_WYSLIJ_RAPORT_AUTOKALIBRACJI((byte) 54, new Priority(0), false),
    POLECENIE_DIAGNOSTYKA_WTRYSKIWACZY((byte) 55, new Priority(0), false),
    POLECENIE_AUTO_PRZYPISANIE_BANKOW((byte) 56, new Priority(0), false),
    POLECENIE_WYKRYWANIE_POWIAZAN_KANALOW_BG((byte) 57, new Priority(0), false),
    POLECENIE_AUTO_KONFIGURACJA_FPE((byte) 58, new Priority(0), false),
    POLECENIE_WYPALANIE_GAZU((byte) 59, new Priority(0), false),
    POLECENIE_WYSLIJ_LICZBE_USTEREK((byte) 64, new Priority(30), false),
    POLECENIE_WYSLIJ_USTERKI((byte) 65, new Priority(35), false),
    POLECENIE_KASUJ_USTERKI_GAZU((byte) 66, new Priority(32), false),
    POLECENIE_KASUJ_USTERKI_BENZYNY((byte) 67, new Priority(32), false),
    POLECENIE_KASUJ_USTERKI((byte) 68, new Priority(32), false),
    POLECENIE_WYSLIJ_OPIS_USTERKI((byte) 69, new Priority(36), false),
    POLECENIE_WYSLIJ_WPIS_INFO((byte) 70, new Priority(37), false),
    POLECENIE_ODBIERZ_WPIS_INFO((byte) 71, new Priority(38), false),
    POLECENIE_WYSLIJ_HISTORIE_RESETOW((byte) 72, new Priority(10), false),
    POLECENIE_WYSLIJ_WPIS_INFO_NEW((byte) 73, new Priority(34), false),
    POLECENIE_ODBIERZ_WPIS_INFO_NEW((byte) 74, new Priority(0), false),
    POLECENIE_WYSLIJ_INFO_SAMOCHODU((byte) 75, new Priority(0), false),
    POLECENIE_ODBIERZ_INFO_SAMOCHODU((byte) 76, new Priority(0), false),
    POLECENIE_KOMUNIKATY((byte) 77, new Priority(90), false),
    /**
     * Only four constants set secure to true: this one, codes 83 and 84 below, and
     * POLECENIE_KONFIGURACJA_BT. Codes 81 and 82 between them are not secure.
     */
    POLECENIE_WEJDZ_TRYB_AKTUALIZACJI((byte) 80, new Priority(250), true),
    POLECENIE_INFO_WERSJI_BOOTLOADERA((byte) 81, new Priority(252), false),
    POLECENIE_INFO_WERSJI_FIRMWARE((byte) 82, new Priority(230), false),
    POLECENIE_INFO_O_AKTUALIZACJI((byte) 83, new Priority(180), true),
    POLECENIE_RAMKA_AKTUALIZACYJNA((byte) 84, new Priority(220), true),
    POLECENIE_WEJDZ_SERWIS_STATYCZNY((byte) 96, new Priority(0), false),
    POLECENIE_WYJDZ_Z_TRYBU_SERWISOWEGO((byte) 98, new Priority(0), false),
    POLECENIE_SERWISOWE((byte) 99, new Priority(0), false),
    POLECENIE_WYSLIJ_INFO_UGICLIB((byte) 101, new Priority(0), false),
    POLECENIE_BASIC_TESTS((byte) 102, new Priority(0), false),
    POLECENIE_WYKONAJ_FUNKCJE((byte) 103, new Priority(0), false),
    POLECENIE_IMMOBILISER((byte) 104, new Priority(0), false),
    POLECENIE_WYSLIJ_DANE_OBD((byte) 105, new Priority(99), false),
    POLECENIE_HASLA((byte) 106, new Priority(0), false),
    POLECENIE_REJESTRATOR_CYFROWY((byte) 107, new Priority(98), false),
    POLECENIE_TYMCZASOWY_KONFIG_OBD((byte) 108, new Priority(120), false),
    /**
     * The semicolon ends the constant list, and nothing here checks new codes for duplicates, so a
     * code already taken would be accepted silently.
     */
    POLECENIE_KONFIGURACJA_BT((byte) 109, new Priority(140), true);
    
    /**
     * All codes are non-negative, so widening code to int gives back the literal passed to the
     * constructor, for example 109 for POLECENIE_KONFIGURACJA_BT.
     */
    public final byte code;
    public final Priority priority;
    public final boolean secure;

    /**
     * Enum constructors are implicitly private, so only the constants above create instances.
     */
    Command(byte code, Priority priority, boolean secure) {
        this.code = code;
        this.priority = priority;
        this.secure = secure;
    }

    @Override
    public boolean getSecure() {
        // Returns the flag given to the constructor, so POLECENIE_RAMKA_AKTUALIZACYJNA yields true
        // and POLECENIE_POLACZ yields false.
        return this.secure;
    }
}
