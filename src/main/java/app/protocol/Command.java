package app.protocol;

import app.connection.Securable;

import app.response.Response;

/**
 * Each constant pairs the byte sent on the wire with its expected Response and whether it needs a
 * secured channel.
 */
public enum Command implements Securable {
    /**
     * Codes are grouped in blocks (0-3, 16-35, 48-59, 64-77, 80-84, 96-109) and must stay unique,
     * since code identifies the command.
     */
    POLECENIE_POLACZ((byte) 0, new Response(255), false),
    POLECENIE_ROZLACZ((byte) 1, new Response(255), false),
    POLECENIE_LISTA_POLECEN_NEW((byte) 3, new Response(254), false),
    POLECENIE_WYSLIJ_WARTOSC_PARAMETRU((byte) 16, new Response(140), false),
    POLECENIE_WYSLIJ_WARTOSC_NASTAWY((byte) 17, new Response(80), false),
    POLECENIE_WYSLIJ_ZESTAW_PARAMETROW((byte) 20, new Response(100), false),
    POLECENIE_WYSLIJ_RAMKE_NASTAW((byte) 22, new Response(80), false),
    POLECENIE_WYSLIJ_ZESTAW_NASTAW((byte) 23, new Response(80), false),
    POLECENIE_WYSLIJ_KOLUMNE_MAPY_MNOZNIKA((byte) 24, new Response(60), false),
    POLECENIE_ODBIERZ_KOLUMNE_MAPY_MNOZNIKA((byte) 25, new Response(70), false),
    POLECENIE_PRZYWROC_NASTAWY_DOMYSLNE((byte) 26, new Response(253), false),
    POLECENIE_ODBIERZ_WARTOSC_NASTAWY((byte) 27, new Response(145), false),
    POLECENIE_WYSLIJ_OPIS_PARAMETRU((byte) 28, new Response(130), false),
    POLECENIE_WYSLIJ_OPIS_NASTAWY((byte) 29, new Response(86), false),
    POLECENIE_WYSLIJ_DOSTEPNE_PERYFERIA((byte) 30, new Response(82), false),
    POLECENIE_WYSLIJ_OPIS_PARAMETROW((byte) 31, new Response(149), false),
    POLECENIE_WYSLIJ_PARAMETRY_AUTOKALIBRACJI((byte) 32, new Response(20), false),
    POLECENIE_WYSLIJ_FRAGMENT_MAPY_NEW((byte) 33, new Response(42), false),
    POLECENIE_ODBIERZ_FRAGMENT_MAPY_NEW((byte) 34, new Response(62), false),
    POLECENIE_WYSLIJ_OPISY_NASTAW((byte) 35, new Response(83), false),
    POLECENIE_PRZELACZ_GAZ_BENZYNA((byte) 48, new Response(200), false),
    POLECENIE_ROZPOCZNIJ_AUTOKALIBRACJE((byte) 49, new Response(110), false),
    POLECENIE_MAPA_PRZESLANA((byte) 50, new Response(200), false),
    POLECENIE_PRZESLIJ_DO_1W((byte) 51, new Response(50), false),
    POLECENIE_ODBLOKUJ_SZYBKIE_ZMIANY_WSKAZANIA((byte) 52, new Response(160), false),
    POLECENIE_PRZERWIJ_AUTOKALIBRACJE((byte) 53, new Response(130), false),
    /**
     * A zero Response value is used by many commands from here on.
     */
    POLECENIE_WYSLIJ_RAPORT_AUTOKALIBRACJI((byte) 54, new Response(0), false),
    POLECENIE_DIAGNOSTYKA_WTRYSKIWACZY((byte) 55, new Response(0), false),
    POLECENIE_AUTO_PRZYPISANIE_BANKOW((byte) 56, new Response(0), false),
    POLECENIE_WYKRYWANIE_POWIAZAN_KANALOW_BG((byte) 57, new Response(0), false),
    POLECENIE_AUTO_KONFIGURACJA_FPE((byte) 58, new Response(0), false),
    POLECENIE_WYPALANIE_GAZU((byte) 59, new Response(0), false),
    POLECENIE_WYSLIJ_LICZBE_USTEREK((byte) 64, new Response(30), false),
    POLECENIE_WYSLIJ_USTERKI((byte) 65, new Response(35), false),
    POLECENIE_KASUJ_USTERKI_GAZU((byte) 66, new Response(32), false),
    POLECENIE_KASUJ_USTERKI_BENZYNY((byte) 67, new Response(32), false),
    POLECENIE_KASUJ_USTERKI((byte) 68, new Response(32), false),
    POLECENIE_WYSLIJ_OPIS_USTERKI((byte) 69, new Response(36), false),
    POLECENIE_WYSLIJ_WPIS_INFO((byte) 70, new Response(37), false),
    POLECENIE_ODBIERZ_WPIS_INFO((byte) 71, new Response(38), false),
    POLECENIE_WYSLIJ_HISTORIE_RESETOW((byte) 72, new Response(10), false),
    POLECENIE_WYSLIJ_WPIS_INFO_NEW((byte) 73, new Response(34), false),
    POLECENIE_ODBIERZ_WPIS_INFO_NEW((byte) 74, new Response(0), false),
    POLECENIE_WYSLIJ_INFO_SAMOCHODU((byte) 75, new Response(0), false),
    POLECENIE_ODBIERZ_INFO_SAMOCHODU((byte) 76, new Response(0), false),
    POLECENIE_KOMUNIKATY((byte) 77, new Response(90), false),
    /**
     * Only the update commands and Bluetooth configuration have secure set to true.
     */
    POLECENIE_WEJDZ_TRYB_AKTUALIZACJI((byte) 80, new Response(250), true),
    POLECENIE_INFO_WERSJI_BOOTLOADERA((byte) 81, new Response(252), false),
    POLECENIE_INFO_WERSJI_FIRMWARE((byte) 82, new Response(230), false),
    POLECENIE_INFO_O_AKTUALIZACJI((byte) 83, new Response(180), true),
    POLECENIE_RAMKA_AKTUALIZACYJNA((byte) 84, new Response(220), true),
    POLECENIE_WEJDZ_SERWIS_STATYCZNY((byte) 96, new Response(0), false),
    POLECENIE_WYJDZ_Z_TRYBU_SERWISOWEGO((byte) 98, new Response(0), false),
    POLECENIE_SERWISOWE((byte) 99, new Response(0), false),
    POLECENIE_WYSLIJ_INFO_UGICLIB((byte) 101, new Response(0), false),
    POLECENIE_BASIC_TESTS((byte) 102, new Response(0), false),
    POLECENIE_WYKONAJ_FUNKCJE((byte) 103, new Response(0), false),
    POLECENIE_IMMOBILISER((byte) 104, new Response(0), false),
    POLECENIE_WYSLIJ_DANE_OBD((byte) 105, new Response(99), false),
    POLECENIE_HASLA((byte) 106, new Response(0), false),
    POLECENIE_REJESTRATOR_CYFROWY((byte) 107, new Response(98), false),
    POLECENIE_TYMCZASOWY_KONFIG_OBD((byte) 108, new Response(120), false),
    /**
     * The byte cast keeps every code at or below 127; a value above that would wrap to a negative
     * byte.
     */
    POLECENIE_KONFIGURACJA_BT((byte) 109, new Response(140), true);
    
    public final byte code;
    public final Response response;
    public final boolean secure;

    Command(byte code, Response response, boolean secure) {
        this.code = code;
        this.response = response;
        this.secure = secure;
    }

    @Override
    public boolean getSecure() {
        return this.secure;
    }
}
