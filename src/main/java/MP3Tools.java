import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

// A program fő MIDlet osztálya: a fájltallózó főlista és a felhasználói
// felület parancsainak kezelése. A vágást, a tag szerkesztést és az
// összeillesztést külön osztályok végzik.
public class MP3Tools extends MIDlet implements CommandListener {
	private Displayable previousDisplayable;
	// A MIDlet megjelenítője
	public static Display display;

	// A program UI listás részei:
	// A főlista, a fájltallózás elemei jelennek meg rajta
	public static List mainList;
	// mainList fájlkezelési menüje:
	private List fileOptionsList;
	// Az összeillesztési lista
	private List glueList = new List("Összeillesztési lista", List.IMPLICIT);
	// A "Navigáció" lista
	private List navigationList;
	// A kereséshez szükséges szöveges keresőmező
	private TextBox searchBox;
	// Közös űrlap: vágás, tulajdonságok, tag szerkesztő, beállítások, névjegy
	private Form form;

	// A főlistán való megjelenítéshez szükséges fő Alert (üzenetablak) elem
	public static Alert alert;
	// Új fájlnév bevitelének szövegdobozai
	private TextBox renameBox;
		
	/* UI elemek és háttérfolyamatok:  */
	// A vágási dialógus elemei:
	private ChoiceGroup vbrChoice;
	private CutView cutView;
	private VbrCutter vbrCutter;
	private CbrCutter cbrCutter;
	private TagEditor tagEditor;
	private GlueWriter glueWriter;
	public static ProgressForm progressForm;

	// A program fő menüparancsai:
	// Kilépés a programból
	private Command exitCommand = new Command("Kilépés", Command.SCREEN, 2);
	// A navigációs menü megnyitása
	private Command navigateCommand = new Command("Navigáció", Command.SCREEN, 2);
	// A navigációs lista jóváhagyó parancsa
	private Command okCommand = new Command("Rendben", Command.SCREEN, 2);
	// A "Keresés?" menü keresőmezőjének befogadó parancsa
	private Command searchOkCommand;

	// Egy mappaszinttel feljebb lépés
	private Command upCommand;
	// Gyorsgomb (vissza a főlistához)
	private Command backCommand;
	// Vissza a főlistához vágás esetén
	private Command cutBackCommand;
	// Hangfájl kiválasztva gomb fájlvágáshoz
	private Command cutCommand;
	// Vágás kijelölésének engedélyezése
	private Command cutConfirmCommand;
	// Vágás jóváhagyása (vég időpont)
	private Command cutStartCommand;
	// Vissza leállítja a VBR vágót, illetve a vágási folyamat előkészítőjét
	private Command vbrBackCommand;
	// Visszagombbal megállítja a CBR threadet
	private Command cbrBackCommand;
	
	// Fájlkezelési menü parancsai:
	// Hangfájl kiválasztva, fájlbeállítások megnyitásához
	private Command fileOptionsCommand;
	// A fájlkezelési menü aktiválása
	private Command fileOptionsOkCommand;
	// Az átnevezés jóváhagyása
	private Command renameOkCommand;
	// A fájl törlésének megerősítése
	private Command deleteConfirmCommand;
	// A fájl törlésének megtagadása
	private Command deleteCancelCommand;
	
	// Hangfájl kiválasztva, tagek szerkesztése:
	private Command tagEditCommand;
	// A tagek mentése
	private Command tagOkCommand;
	private Command deleteId3v1Command;
	private Command deleteId3v2Command;
	private Command copyV1ToV2Command;
	private Command copyV2ToV1Command;
	private Command tagBackCommand;

	// Az alkalmazásbeállítások gombja: (RMS-beállítások)
	private Command settingsCommand;
	private Command settingsOkCommand;
	// A névjegy és a memóriaadatok megjelenítése
	private Command aboutCommand;
	
	// Az összeillesztési lista/műveletek parancsai:
	private Command glueListCommand;
	// A kiválasztottak beszúrása a listába
	private Command glueAddCommand;
	// Egyelemű törlés
	private Command glueRemoveCommand;
	// A lista kiürítése
	private Command glueClearCommand;
	// A lista összeillesztése
	private Command glueCommand;
	// Az összeillesztés leállítása
	private Command glueBackCommand;
	
	// A mainList elemeinek típusjelölő ikonjai:
	// MP3 fájl ikonja
	public static Image audioIcon;
	// .mp3x fájl ikonja
	private Image audioTmpIcon;
	// Lemez, fájlrendszer-ikon
	private Image diskIcon;
	// Mappa-ikon
	private Image folderIcon;
	// A főlista elemeinek ikonjai
	public Image itemIcons[] = null;

	// Szöveges bevitelezők:
	private TextField bitrateField;
	// Kezdési, végzési pozíció mezői szerkesztéshez
	private TextField startField;
	private TextField endField;
	// Beviteli mezők a tag szerkesztőhöz
	private TextField v1ArtistField;
	private TextField v1AlbumField;
	private TextField v1TitleField;
	private TextField v2ArtistField;
	private TextField v2AlbumField;
	private TextField v2TitleField;
	
	// A beállítások űrlap elemei:
	// A vágási léptetés mezője
	private TextField pieceField;
	private ChoiceGroup profileChoice;
	private ChoiceGroup readEncodingChoice;
	private ChoiceGroup writeEncodingChoice;

	// Az RMS számára
	public RecordStore recordStore = null;

	// A főlista elemeinek nevei
	public String[] fileNames;
	// Az aktuális útvonal
	public String currentPath = "";
	// A könyvjelzőként mentett útvonal
	public String savedPath = "";
	// Vágási léptetés bájtban
	public int pieceSize = 200000;
	// A léptetés 9 jegyű szöveges alakja a mentéshez
	public String pieceString = "000200000";
    // Eszköz modell:
	public byte modelIndex[] = new byte[1];

	// A tag olvasási és írási kódolása
	public static byte[] codecBytes = new byte[2];

	// Konstruktor a GUI konfigurálására
	public MP3Tools() {
		// A GUI elemeinek inicializálása

		// A "Keresés?" mező parancsa:
		searchOkCommand = new Command("Rendben", Command.SCREEN, 2);

		upCommand = new Command("Vissza", Command.BACK, 1);
		// Gyorsgomb (vissza a főlistához)
		backCommand = new Command("Vissza", Command.BACK, 1);
		// Vissza a főlistához vágás esetén
		cutBackCommand = new Command("Vissza", Command.BACK, 1);
		// Hangfájl kiválasztva gomb fájlvágáshoz
		cutCommand = new Command("MP3 vágó", Command.SCREEN, 2);
		// Vágás kijelölésének engedélyezése
		cutConfirmCommand = new Command("MP3 vágó", Command.SCREEN, 2);
		// Vágás jóváhagyása (vég időpont)
		cutStartCommand = new Command("Vágás", Command.SCREEN, 2);
		
		// Visszalép a főlistához, ezzel leállítja: VBR vágót, illetve a vágási folyamat előkészítőjét
		vbrBackCommand = new Command("Vissza", Command.SCREEN, 1);
		cbrBackCommand = new Command("Vissza", Command.SCREEN, 1);

		// Fájlkezelési menü parancsai:
		// Hangfájl kiválasztva, fájlbeállítások megnyitásához
		fileOptionsCommand = new Command("Fájl opciók", Command.SCREEN, 2);
		// fileOptionsList aktiválása
		fileOptionsOkCommand = new Command("Rendben", Command.SCREEN, 2);
		// Az átnevezés jóváhagyása
		renameOkCommand = new Command("Rendben", Command.SCREEN, 2);
		// Fájl törlésének megerősítése
		deleteConfirmCommand = new Command("Törlés", Command.SCREEN, 2);
		// Fájl törlésének megtagadása
		deleteCancelCommand = new Command("Mégsem", Command.SCREEN, 2);

		// Hangfájl kiválasztva, tagek szerkesztése:
		tagEditCommand = new Command("Tag szerkesztő", Command.SCREEN, 2);
		// Beírt adatok elmentése
		tagOkCommand = new Command("Rendben", Command.SCREEN, 2);
		// Parancsok a 'Tag szerkesztő' dialógushoz.
		deleteId3v1Command = new Command("ID3v1 törlése", Command.SCREEN, 2);
		deleteId3v2Command = new Command("ID3v2 törlése", Command.SCREEN, 2);
		copyV1ToV2Command = new Command("ID3v1 -> ID3v2", Command.SCREEN, 2);
		copyV2ToV1Command = new Command("ID3v2 -> ID3v1", Command.SCREEN, 2);
		// A mentés leállítása, vissza a főlistához
		tagBackCommand = new Command("Vissza", Command.SCREEN, 1);

		// Az RMS-beállítások a főlistán: "Beállítások"
		settingsCommand = new Command("Beállítások", Command.SCREEN, 2);
		// Megváltoztatott adatok elmentése
		settingsOkCommand = new Command("Rendben", Command.SCREEN, 2);
		// A névjegy menüelem
		aboutCommand = new Command("Névjegy", Command.SCREEN, 2);
				
		// Az összeillesztési lista parancsai:
		// A lista megtekintése
		glueListCommand = new Command("Összeillesztési lista", Command.SCREEN, 2);
		// Fájlok hozzáadása a listához főlistáról
		glueAddCommand = new Command("Összeill. listához adás", Command.SCREEN, 2);
		// Egyelemű törlés
		glueRemoveCommand = new Command("Listáról eltávolítás", Command.SCREEN, 2);
		// A lista kiürítése
		glueClearCommand = new Command("Lista törlése", Command.SCREEN, 2);
		// A lista összeillesztése
		glueCommand = new Command("Összeillesztés", Command.SCREEN, 2);
		// Az összeillesztés leállítása
		glueBackCommand = new Command("Vissza", Command.SCREEN, 1);

		// Alapértelmezett tag kódolások
		codecBytes[0] = 1;
		codecBytes[1] = 1;

		// Az MP3 fájlokat jelölő ikon:
		try {
			audioIcon = Image.createImage("/fbrowser/audio.png");
		} catch (java.io.IOException ioex) {
			audioIcon = null;
		}

		// Az .mp3x fájlokat jelölő ikon:
		try {
			audioTmpIcon = Image.createImage("/fbrowser/audiotmp.png");
		} catch (java.io.IOException ioex) {
			audioTmpIcon = null;
		}

		try {
			diskIcon = Image.createImage("/fbrowser/disk.png");
		} catch (java.io.IOException ioex) {
			diskIcon = null;
		}

		try {
			folderIcon = Image.createImage("/fbrowser/folder.png");
		} catch (java.io.IOException ioex) {
			folderIcon = null;
		}

		// Az 'Összeillesztési lista' eszköztára:
		glueList.addCommand(backCommand);
		glueList.addCommand(glueCommand);
		glueList.addCommand(glueRemoveCommand);
		glueList.addCommand(glueClearCommand);

		// A 'Keresés?' menü eszköztára
		searchBox = new TextBox("Keresés?", "", 255, TextField.ANY);
		// Visszatérés a főlistára (fájllista)
		searchBox.addCommand(backCommand);
		// A keresőmezőben szereplő adat megadásának visszaigazolása
		searchBox.addCommand(searchOkCommand);

		// A megjelenítés előkészítése
		display = Display.getDisplay(this);
	}

	// A következő metódusok a MIDP specifikációjából valók,
	// ezek vezérlik a program futását.
	public void pauseApp() {
		// Az előzőleg használt ablak elmentése
		previousDisplayable = display.getCurrent();
	}

	public void destroyApp(boolean unconditional) {
	}

	// Ez fut le a program indításakor.
	public void startApp() {
		// previousDisplayable is only set in pauseApp, so a null value means a first start:
		// settings are loaded and the list is built; after a pause the screen that was showing
		// comes back instead.
		if (previousDisplayable == null) {
			try {
				// Az elmentett beállítások betöltése
				byte pieceBytes[] = new byte[9];

				// "mp3tools" nevű RMS megnyitása
				recordStore = RecordStore.openRecordStore("mp3tools", false);

				// 1-es rekord: a léptetés (9 bájtos szöveg)
				recordStore.getRecord(1, pieceBytes, 0);
				// The record holds the step as 9 ASCII digits, zero-padded by saveSettings; a
				// missing store or record throws and leaves every default in place, since the
				// whole load shares one catch.
				pieceSize = Integer.parseInt(new String(pieceBytes));
				pieceString = new String(pieceBytes);
				System.out.println("piece = " + pieceSize);

                // 2-es rekord: a profil (modelIndex)
				recordStore.getRecord(2, modelIndex, 0);
				System.out.println("model = " + modelIndex[0]);

				// 3-as rekord: a tag kódolások
				recordStore.getRecord(3, codecBytes, 0);
				System.out.println("codR = " + codecBytes[0] + "     codW = "
						+ codecBytes[1]);

				// Végül 4-es rekord: a könyvjelző ($savedPath)
				byte[] nameBytes = new byte[255];
				recordStore.getRecord(4, nameBytes, 0);
				// The buffer is 255 bytes and getRecord fills only the stored length, so trim
				// removes the zero bytes left after a shorter path.
				savedPath = new String(nameBytes).trim();
				System.out.println("nameM = " + savedPath);

				// Az RMS bezárása
				recordStore.closeRecordStore();
			} catch (Exception e) {
				System.out.println("" + e);
			}

			reloadList(); // A főlista felépítése
			display.setCurrent(mainList);
		} else {
			display.setCurrent(previousDisplayable);
		}
	}

	// A főlista kijelölt eleme körül: felvétel (1), ha még nincs a listán,
	// törlés (2) vagy csere (3)
	public static void updateList(String text, int operation) {
		// Operation 1 adds the text only when no entry has the same string and inserts it right
		// after the selection; operations 2 and 3 act on the selected entry, and any other code
		// does nothing.
		int found = 0;
		switch (operation) {
		case 1:
			for (int i = 0; i < mainList.size(); i++)
				if (mainList.getString(i).equals(text))
					found = 1;
			// Beszúrás a kijelölt elem után
			if (found == 0)
				mainList.insert(mainList.getSelectedIndex() + 1, text,
						audioIcon);
			break;
		case 2:
			mainList.delete(mainList.getSelectedIndex());
			break;
		case 3:
			mainList.set(mainList.getSelectedIndex(), text, audioIcon);
			break;
		}
	}

	// A főlista újraépítése az aktuális útvonal tartalmából
	public final void reloadList() {
		// An empty currentPath stands for the root, which lists drives with the disk icon;
		// otherwise each path ends in "/", because entry names are appended to it directly.
		Mp3File walker = new Mp3File(this.currentPath);
        String title = currentPath;
		if (this.currentPath.equals("")) {
			// Gyökér: a meghajtók listája
			title = "MP3 Szerkesztő";
			fileNames = Mp3File.rootListing();
			itemIcons = new Image[fileNames.length];
			for (int iFile = 0; iFile < fileNames.length; iFile++)
				itemIcons[iFile] = diskIcon;
		} else {
			fileNames = walker.listing();
			itemIcons = new Image[fileNames.length];
			for (int iFile = 0; iFile < fileNames.length; iFile++) {
				// Entries ending in "/" are folders; among files only names longer than 4
				// characters ending in .mp3 or .mp3x get an icon, the others keep a null icon.
				if (fileNames[iFile].endsWith("/")) { // Mappa
					itemIcons[iFile] = folderIcon;
				} else {
					if (fileNames[iFile].length() > 4)
					{
						if (fileNames[iFile].toLowerCase().endsWith(".mp3")) {
							itemIcons[iFile] = audioIcon;
						}
						// A name ending in ".mp3x" does not end in ".mp3", so the two checks never
						// both match.
						if (fileNames[iFile].toLowerCase().endsWith(".mp3x")) {
							itemIcons[iFile] = audioTmpIcon;
						}
					}
				}
			}
		}

		// The list is rebuilt as a new object on every folder change, so commands and the listener
		// must be attached again each time; the static mainList is also read by updateList.
		mainList = new List(title, List.IMPLICIT, fileNames, itemIcons);
		// The root list gets no file commands, because entries there are drives, not files in a
		// folder.
		if (this.currentPath.equals("")) {
			mainList.addCommand(exitCommand);
			mainList.addCommand(navigateCommand);
		} else {
			mainList.addCommand(upCommand);
			mainList.addCommand(navigateCommand);
			mainList.addCommand(fileOptionsCommand);
			mainList.addCommand(cutCommand);
			mainList.addCommand(tagEditCommand);
			mainList.addCommand(glueAddCommand);
			mainList.addCommand(glueListCommand);
		}
		mainList.addCommand(aboutCommand);
		mainList.addCommand(settingsCommand);
		mainList.addCommand(exitCommand);
		mainList.setCommandListener(this);
	}

	// ALERT ABLAK GENERÁLÁSA:
	// Az üzenetablakok egyszerűsített generálása
	public static void showAlert(String title, String text,
			AlertType alertType, Displayable nextDisplayable) {
		// The alert shows with the default timeout, after which the display moves to
		// nextDisplayable.
		alert = new Alert(title, text, null, alertType);
		display.setCurrent(alert, nextDisplayable);
	}

	// A vágási űrlap megjelenítése:
	public final void showCutForm() {
		form = new Form("MP3 vágó");

		Mp3Info mp3Info = new Mp3Info();
		// A file that fails to load leaves mp3Info as it is; the catch blocks around the fields
		// then put "0" in a field whenever building it throws.
		try {
			mp3Info.load(currentPath
					+ mainList.getString(mainList.getSelectedIndex()));
		} catch (Exception e) {
		}

		vbrChoice = new ChoiceGroup(null, ChoiceGroup.MULTIPLE);
		vbrChoice.append("VBR támogatás", null);
		vbrChoice.setSelectedIndex(0, true);

		try {
			bitrateField = new TextField("Bitráta (nem szerkeszthető!):",
					Integer.toString(mp3Info.bitrate), 3, TextField.NUMERIC);
		} catch (Exception e) {
			bitrateField = new TextField("Bitráta (nem szerkeszthető!):", "0",
					3, TextField.NUMERIC);
		}
		try {
			// cutView is null when the form is opened by cutCommand without the cut view, so the
			// resulting exception is caught and the start falls back to 0; the same holds for the
			// end field.
			startField = new TextField("Kezdete (ms):", "" + cutView.startMs,
					10, TextField.NUMERIC);
		} catch (Exception e) {
			startField = new TextField("Kezdete (ms):", "0", 10,
					TextField.NUMERIC);
		}
		try {
			endField = new TextField("Vége (ms):", "" + cutView.endMs, 10,
					TextField.NUMERIC);
		} catch (Exception e) {
			endField = new TextField("Vége (ms):", "0", 10, TextField.NUMERIC);
		}

		// Hozzáadja a formhoz:
		form.append(vbrChoice);
		form.append(bitrateField);
		form.append(startField);
		form.append(endField);

		// Hozzáadja a formhoz a parancsokat:
		form.addCommand(backCommand);
		form.addCommand(cutStartCommand);
		form.setCommandListener(this);

		// Előkészíti a képernyőt:
		display.setCurrent(form);

		// Loading the MP3 header and building the form allocate memory, so a collection is
		// requested here.
		System.gc();
	}     //showCutForm

	// Beállítások mentése az RMS-be
	public final void saveSettings() {
		// A léptetés kiegészítése 9 jegyre nullákkal:
		while (pieceString.length() < 9)
			pieceString = "0" + pieceString;

		// A value typed on the settings form may be shorter than 9 digits; the padding above makes
		// record 1 always 9 bytes, matching the fixed buffer startApp reads back.
		byte pieceBytes[] = pieceString.getBytes();

		System.out.println("model " + modelIndex[0]);

		System.out.println("codR = " + codecBytes[0] + "     codW = "
				+ codecBytes[1]);

		byte nameBytes[] = savedPath.getBytes();

		// The store is deleted and created again, so the four addRecord calls below always get IDs
		// 1 to 4, the IDs startApp reads by number.
		try {
			// "mp3tools" nevű RMS eldobása
			RecordStore.deleteRecordStore("mp3tools");
		} catch (Exception e) {
			System.out.println("" + e);
		}

		try {
			// "mp3tools" nevű RMS újra létrehozása
			recordStore = RecordStore.openRecordStore("mp3tools", true);
		} catch (Exception e) {
			System.out.println("" + e);
		}

		// The order of these addRecord calls fixes the record IDs; changing it breaks loading on
		// the next start.
		try {
			// 1-es rekord: a léptetés
			recordStore.addRecord(pieceBytes, 0, pieceBytes.length);

			// 2-es rekord: a profil
			recordStore.addRecord(modelIndex, 0, modelIndex.length);

			// 3-as rekord: a tag kódolások
			recordStore.addRecord(codecBytes, 0, codecBytes.length);

			// 4-es rekord: a könyvjelző
			recordStore.addRecord(nameBytes, 0, nameBytes.length);

			// Az adattárolás bezárás
			recordStore.closeRecordStore();

			showAlert("Infó", "Mentve!", AlertType.INFO, mainList);
		} catch (Exception e) {
			System.out.println("" + e);
		}
	}      //saveSettings

	public void commandAction(Command c, Displayable s) {

		// Kilépés parancs:
		if (c == exitCommand) {
			destroyApp(false);
			notifyDestroyed();
		}

		// A navigációs menü megnyitása
		if (c == navigateCommand) {
			navigationList = new List("Navigáció", List.IMPLICIT);
			navigationList.append("Lista elejére", null);
			navigationList.append("Lista végére", null);
			navigationList.append("Keresés", null);
			navigationList.append("Könyvjelző előhívása", null);
			navigationList.append("Könyvjelző hozzáadása", null);
			navigationList.addCommand(backCommand);
			navigationList.addCommand(okCommand);
			navigationList.setSelectCommand(okCommand);
			navigationList.setCommandListener(this);
			display.setCurrent(navigationList);
		}

		// A navigációs lista kiválasztott elemének végrehajtása
		if (c == okCommand) {
			switch (navigationList.getSelectedIndex()) {
			case 0: // Lista elejére:
				mainList.setSelectedIndex(0, true);
				display.setCurrent(mainList);
				break;
			case 1: // Lista végére:
				mainList.setSelectedIndex(mainList.size() - 1, true);
				display.setCurrent(mainList);
				break;
			case 2: // Keresés:
				searchBox.setCommandListener(this);
				display.setCurrent(searchBox);
				break;
			case 3: // Könyvjelző előhívása:
				currentPath = savedPath;
				reloadList();
				display.setCurrent(mainList);
				break;
			case 4: // Könyvjelző hozzáadása:
				savedPath = currentPath;
				saveSettings();
				break;
			}
		}

		// Keresés menü: az első, a beírt szöveggel kezdődő elem kijelölése
		if (c == searchOkCommand) {
			// Only the first matching entry is selected; with no match the search box stays on
			// screen.
			for (int i = 0; i < mainList.size(); i++) {
				int sl;
				// sl is capped at the entry length so that substring cannot run past a name
				// shorter than the search text; such an entry matches only if the search text
				// equals the whole name.
				if (searchBox.getString().length() > mainList.getString(i)
						.length())
					sl = mainList.getString(i).length();
				else
					sl = searchBox.getString().length();
				// Vizsgálja az elemet
				if (mainList.getString(i).substring(0, sl).equals(
						searchBox.getString())) {
					mainList.setSelectedIndex(i, true);
					display.setCurrent(mainList);
					break;
				}
			}
		}

		// Elem kiválasztása a listán
		if (c == List.SELECT_COMMAND && s == mainList) {
			// Könyvtári navigáció:
			if (mainList.getString(mainList.getSelectedIndex()).endsWith("/")) {
				currentPath = currentPath
						+ mainList.getString(mainList.getSelectedIndex());
				System.out.println("OK: nameT = " + currentPath);
				reloadList();
				display.setCurrent(mainList);
			} else {
				// Fájl esetén a vágónézet megnyitása:
				if (!mainList.getString(mainList.getSelectedIndex()).endsWith(
						"/")) {
					try {
						cutView = new CutView(modelIndex[0], mainList
								.getString(mainList.getSelectedIndex()));
						// A fájl betöltése a vágónézetbe
						cutView.load(
								currentPath
										+ mainList.getString(mainList
												.getSelectedIndex()));
						cutView.addCommand(cutBackCommand);
						cutView.addCommand(cutConfirmCommand);
						cutView.setCommandListener(this);
						display.setCurrent(cutView);
					} catch (Exception e1) {
						showAlert("Hiba", "" + e1, AlertType.ERROR, mainList);
					}
				}
			}
		}

		// Egy mappaszinttel feljebb lépés
		if (c == upCommand) {
			int slashCount = 0;
			// Counts every "/" in the path; a path such as "/a/" has exactly two, which means the
			// drive level, so going up returns to the root list.
			for (int j = 1; j <= currentPath.length(); j++) {
				if (currentPath.substring(currentPath.length() - j,
						currentPath.length() - j + 1).equals("/"))
					slashCount += 1;
			}

			if (slashCount != 2) {
				// Starts at the second character from the end, to skip the closing "/", and cuts
				// after the next "/" it finds going left; "/a/music/rock/" becomes "/a/music/".
				for (int i = 2; i < currentPath.length(); i++) {
					String sub = currentPath.substring(currentPath.length() - i,
							currentPath.length() - i + 1);
					if (sub.equals("/")) {
						currentPath = currentPath.substring(0,
								currentPath.length() - i + 1);
						break;
					}
				}
			} else
				currentPath = "";

			System.out.println("BACK: nameT = " + currentPath);
			reloadList();
			display.setCurrent(mainList);
		}

		// Visszatérés
		if (c == backCommand)
			display.setCurrent(mainList);

		// Kilépés a vágónézetből, vissza a főlistához
		if (c == cutBackCommand) {
			display.setCurrent(mainList);
			// The screen is switched before release so the view is no longer showing when its
			// resources are released.
			cutView.release();
			cutView = null;
			System.gc();
		}

		// A vágónézetben kijelölt értékek átvétele a vágási űrlapra
		if (c == cutConfirmCommand) {
			// Values are read before showCutForm, which builds its fields from cutView.startMs and
			// endMs; the view is released and cleared afterwards.
			cutView.readValues();
			showCutForm();
			cutView.release();
			cutView = null;
		}

		// Hangfájl kiválasztva, fájlvágó megnyitása
		if (c == cutCommand)
			showCutForm();

		// Vágás elindítása
		if (c == cutStartCommand
				&& !mainList.getString(mainList.getSelectedIndex()).endsWith(
						"/")) {
			String path = currentPath
					+ mainList.getString(mainList.getSelectedIndex());

			// The last 4 characters, the extension, are replaced: "song.mp3" becomes
			// "song_cut.mp3".
			String newName = mainList.getString(mainList.getSelectedIndex())
					.substring(
							0,
							mainList.getString(mainList.getSelectedIndex())
									.length() - 4)
					+ "_cut.mp3";

			int bitrate = Integer.parseInt(bitrateField.getString());
			// CBR esetén a bájtpozíció: ms / 8 * kbps
			int startOffset = Integer.parseInt(startField.getString()) / 8 * bitrate;
			int endOffset = Integer.parseInt(endField.getString()) / 8 * bitrate;
			// In VBR mode the byte positions above are dropped and the cutter gets raw
			// milliseconds, so the progress form is sized by the end time rather than by a byte
			// length.
			if (vbrChoice.isSelected(0)) {
				// VBR esetén a vágó ms-ban kapja a pozíciókat
                startOffset = Integer.parseInt(startField.getString());
				endOffset = Integer.parseInt(endField.getString());
				
				// Ablak létrehozása
				progressForm = new ProgressForm(endOffset);

				vbrCutter = new VbrCutter();
				progressForm.addCommand(vbrBackCommand);
				progressForm.setCommandListener(this);
				display.setCurrent(progressForm);

				// outputPath is assigned after cut is called, so this only works if cut does not
				// read outputPath before it returns.
				vbrCutter.cut(path, startOffset, endOffset, pieceSize);
				vbrCutter.outputPath = newName;
			} else {
				// Ablak létrehozása
				progressForm = new ProgressForm(endOffset - startOffset);

				// A szál indítása, mely lemásolja a kivágott részt az új fájlba:
				cbrCutter = new CbrCutter();
				progressForm.addCommand(cbrBackCommand);
				progressForm.setCommandListener(this);
				display.setCurrent(progressForm);

				// CBR gets the start position and the length in bytes, not the end position, plus
				// the device profile.
				cbrCutter.cut(path, startOffset, endOffset - startOffset,
						pieceSize, modelIndex[0]);
				cbrCutter.outputPath = newName;
			}
			System.gc();
		}

		// [Gomb: Vissza] > A vágó szálat is leállítja
		if (c == vbrBackCommand) {
			vbrCutter.stop();
			vbrCutter = null;
			display.setCurrent(mainList); // Visszatérés a fájllistához
		}
		if (c == cbrBackCommand) {
			cbrCutter.stop();
			cbrCutter = null;
			display.setCurrent(mainList);
		}

		// Hangfájl kiválasztva, fájl opciói
		if (c == fileOptionsCommand) {
			// Fájlkezelés
			String[] options = { "Törlés", "Átnevezés", "Tulajdonságok",
					"Mozgatás az A:/mobile/audio/ mappába",
					"Mozgatás a C:/mobile/audio/ mappába",
					"\"MyToneDB.db\" és \"TempToneDB.db\" törlése" };
			fileOptionsList = new List("Fájl opciók", List.IMPLICIT, options, null);
			fileOptionsList.addCommand(backCommand);
			fileOptionsList.addCommand(fileOptionsOkCommand);
			fileOptionsList.setSelectCommand(fileOptionsOkCommand);
			fileOptionsList.setCommandListener(this);
			display.setCurrent(fileOptionsList);
		}

		// A kiválasztott fájlkezelési opció végrehajtása
		if (c == fileOptionsOkCommand) {
			Mp3File fileTarget = new Mp3File(currentPath
					+ mainList.getString(mainList.getSelectedIndex()));
			switch (fileOptionsList.getSelectedIndex()) {
			case 0:
				alert = new Alert("Biztos?", "Törlés" + currentPath
						+ mainList.getString(mainList.getSelectedIndex())
						+ "?", null, AlertType.WARNING);
				alert.addCommand(deleteConfirmCommand);
				alert.addCommand(deleteCancelCommand);
				alert.setCommandListener(this);
				display.setCurrent(alert, mainList);
				break;
			case 1:
				if (!mainList.getString(mainList.getSelectedIndex()).endsWith(
						"/")) {
					// 'Átnevezés erre?'
					renameBox = new TextBox("Átnevezés erre?", mainList
							.getString(mainList.getSelectedIndex()), 255,
							TextField.ANY);
					renameBox.addCommand(backCommand);
					renameBox.addCommand(renameOkCommand);
					renameBox.setCommandListener(this);
					display.setCurrent(renameBox);
				} else { // Vissza a fő listához
					mainList.setCommandListener(this);
					display.setCurrent(mainList);
				}
				break;
                // Tulajdonságok:
			case 2:
				Mp3Info mp3Info = new Mp3Info();
				mp3Info.load(currentPath
						+ mainList.getString(mainList.getSelectedIndex()));

				form = new Form("Tulajdonságok");
				StringItem text1 = new StringItem("Bitráta:", ""
						+ mp3Info.bitrate + " kbps");
				StringItem text2 = new StringItem("MPEG típus:", mp3Info
						.mpegType());
				StringItem text3 = new StringItem("MPEG kodek:", mp3Info
						.codec());
				StringItem text4 = new StringItem("Csatorna:", mp3Info
						.channels());
				StringItem text5 = new StringItem("Méret:", ""
						+ (fileTarget.sizeBytes() / 1024) + " kb");
				form.append(text1);
				form.append(text2);
				form.append(text3);
				form.append(text4);
				form.append(text5);
				form.addCommand(backCommand);
				form.setCommandListener(this);
				display.setCurrent(form);
				break;

			case 3: // Mozgatás az A: meghajtóra
				if (!mainList.getString(mainList.getSelectedIndex()).endsWith(
						"/")) {
					// Másolás a célmappába, siker esetén az eredeti törlése
					if (fileTarget.moveTo(
							"/a/mobile/audio/"
									+ mainList.getString(mainList
											.getSelectedIndex()), pieceSize)) {
						fileTarget.delete();
						// Operation 2 deletes the selected entry, the one just moved; the text
						// argument is ignored.
						updateList("", 2);
					} else 
						showAlert("\"unk string 43\"",
								"\"unk string 79\" ? /a/mobile/audio/",
								AlertType.INFO, mainList);
				} else {
					mainList.setCommandListener(this);
					display.setCurrent(mainList);
				}
				break;
			case 4: // Mozgatás a C: meghajtóra
				if (!mainList.getString(mainList.getSelectedIndex()).endsWith(
						"/")) {
					// Másolás a célmappába, siker esetén az eredeti törlése
					if (fileTarget.moveTo(
									"/c/mobile/audio/"
											+ mainList.getString(mainList
													.getSelectedIndex()),
									pieceSize)) {
						fileTarget.delete();
						updateList("", 2);
					} else
						showAlert("\"unk string 43\"",
								"\"unk string 80\" ? /c/mobile/audio/",
								AlertType.INFO, mainList);
				} else {
					// Visszatérés a fő listához
					mainList.setCommandListener(this);
					display.setCurrent(mainList);
				}

				break;
			case 5:
				// A hangadatbázis-fájlok törlése
				Mp3File myToneDB = new Mp3File(
						"/a/mobile/audio/MyToneDB.db");
				myToneDB.delete();

				Mp3File tempToneDB = new Mp3File(
						"/a/mobile/audio/TempToneDB.db");
				tempToneDB.delete();

				mainList.setCommandListener(this);
				display.setCurrent(mainList);

				break;
			}
		}

		// Fájl törlése
		if (c == deleteConfirmCommand) {
			Mp3File file = new Mp3File(currentPath
					+ mainList.getString(mainList.getSelectedIndex()));
			if (file.delete()) {
				updateList("", 2);
				display.setCurrent(mainList);
			} else
				showAlert("\"unk string 43\"", "\"unk string 81\"!",
						AlertType.INFO, mainList);
		}

		if (c == deleteCancelCommand)
			display.setCurrent(mainList);

		// Átnevezés
		if (c == renameOkCommand) {
			Mp3File file = new Mp3File(currentPath
					+ mainList.getString(mainList.getSelectedIndex()));
			// The new name is joined to the current folder, so renaming cannot move a file to
			// another folder.
			if (file.rename(currentPath + renameBox.getString())) {
				// Operation 3 replaces the selected entry in place and always gives it the audio
				// icon.
				updateList(renameBox.getString(), 3);
				display.setCurrent(mainList);
			} else
				showAlert("\"unk string 43\"", "\"unk string 78\"",
						AlertType.INFO, mainList);
		}

		// Tag szerkesztő
		if (c == tagEditCommand
				&& !mainList.getString(mainList.getSelectedIndex()).endsWith(
						"/")) {
			TagEditor tagReader = new TagEditor();

			form = new Form("MP3 Tag szerkesztő");
			tagReader.load(currentPath
					+ mainList.getString(mainList.getSelectedIndex()));

			// Ahol hiba van, ott üres értékeket állít be.
			try {
				v1ArtistField = new TextField("Előadó", tagReader.v1Artist, 30,
						TextField.ANY);
			} catch (Exception e) {
				v1ArtistField = new TextField("Előadó", "", 30, TextField.ANY);
			}
			try {
				v1TitleField = new TextField("Dalcím", tagReader.v1Title, 30,
						TextField.ANY);
			} catch (Exception e) {
				v1TitleField = new TextField("Dalcím", "", 30, TextField.ANY);
			}
			try {
				v1AlbumField = new TextField("Album", tagReader.v1Album, 30,
						TextField.ANY);
			} catch (Exception e) {
				v1AlbumField = new TextField("Album", "", 30, TextField.ANY);
			}

			tagReader.loadV2(currentPath
					+ mainList.getString(mainList.getSelectedIndex()));

			try {
				v2ArtistField = new TextField("Előadó", tagReader.v2Artist,
						255, TextField.ANY);
			} catch (Exception e) {
				v2ArtistField = new TextField("\"unk string 32\" 2", "", 255,
						TextField.ANY);
			}
			try {
				v2TitleField = new TextField("Dalcím", tagReader.v2Title, 255,
						TextField.ANY);
			} catch (Exception e) {
				v2TitleField = new TextField("Dalcím", "", 255, TextField.ANY);
			}
			try {
				v2AlbumField = new TextField("Album", tagReader.v2Album, 255,
						TextField.ANY);
			} catch (Exception e) {
				v2AlbumField = new TextField("Album", "", 255, TextField.ANY);
			}

			// Hozzáadás a formhoz:
			StringItem text1 = new StringItem("ID3v1", null);
			StringItem text2 = new StringItem("ID3v2", null);
			form.append(text1);
			form.append(v1ArtistField);
			form.append(v1TitleField);
			form.append(v1AlbumField);
			form.append(text2);
			form.append(v2ArtistField);
			form.append(v2TitleField);
			form.append(v2AlbumField);

			// Parancsok hozzáadás a formhoz:
			form.addCommand(backCommand);   
			form.addCommand(tagOkCommand);
			form.addCommand(deleteId3v1Command);
			form.addCommand(deleteId3v2Command);
			form.addCommand(copyV1ToV2Command);
			form.addCommand(copyV2ToV1Command);
			form.setCommandListener(this);
			display.setCurrent(form);
		}        // tagEditCommand

		// A tagek mentésének leállítása
		if (c == tagBackCommand) { 
			tagEditor.stop();
			tagEditor = null;
			display.setCurrent(mainList);
		}      // tagBackCommand

		// A tagek elmentése:
		if (c == tagOkCommand) {
			tagEditor = new TagEditor();

			tagEditor.v1Artist = v1ArtistField.getString();
			tagEditor.v1Title = v1TitleField.getString();
			tagEditor.v1Album = v1AlbumField.getString();
			tagEditor.v2Artist = v2ArtistField.getString();
			tagEditor.v2Title = v2TitleField.getString();
			tagEditor.v2Album = v2AlbumField.getString();

			Mp3File file = new Mp3File(currentPath
					+ mainList.getString(mainList.getSelectedIndex()));
			// The file length is narrowed to int for the progress bar's maximum.
			progressForm = new ProgressForm((int) file.sizeBytes());

			progressForm.addCommand(tagBackCommand);
			progressForm.setCommandListener(this);
			display.setCurrent(progressForm);

			// The file path is taken from the current selection, so the tags are saved to the file
			// selected in the list now.
			tagEditor.save(currentPath
					+ mainList.getString(mainList.getSelectedIndex()),
					pieceSize);
			 
			System.gc();
		}

		if (c == deleteId3v1Command) {
			v1ArtistField.setString("");
			v1TitleField.setString("");
			v1AlbumField.setString("");
		}
		if (c == deleteId3v2Command) {
			v2ArtistField.setString("");
			v2TitleField.setString("");
			v2AlbumField.setString("");
		}

		// Tagek másolása a két verzió között
		if (c == copyV1ToV2Command) {
			v2ArtistField.setString(v1ArtistField.getString());
			v2TitleField.setString(v1TitleField.getString());
			v2AlbumField.setString(v1AlbumField.getString());
		}
		if (c == copyV2ToV1Command) {
			v1ArtistField.setString(v2ArtistField.getString());
			v1TitleField.setString(v2TitleField.getString());
			v1AlbumField.setString(v2AlbumField.getString());
		}

		// RMS beáll.
		if (c == settingsCommand) {
			form = new Form("Beállítások");
			// input
			pieceField = new TextField("Vágási léptetés (bájt):", pieceSize + "",
					9, TextField.NUMERIC);
			String[] profiles = { "Motorola", "Samsung", "SonyEricsson & egyéb",
					"Siemens" };
			profileChoice = new ChoiceGroup("Profil:", ChoiceGroup.EXCLUSIVE, profiles,
					null);
			// The stored indexes select choices directly; a saved value out of range for these
			// lists makes setSelectedIndex throw.
			profileChoice.setSelectedIndex(modelIndex[0], true);

			String[] readEncodings = { "Alap (UTF)", "ASCII -> UTF" };
			readEncodingChoice = new ChoiceGroup("Tag olvasási kódolás:",
					ChoiceGroup.EXCLUSIVE, readEncodings, null);
			readEncodingChoice.setSelectedIndex(codecBytes[0], true);

			String[] writeEncodings = { "Alap (UTF)", "UTF -> ASCII" };
			writeEncodingChoice = new ChoiceGroup("Tag írási kódolás:",
					ChoiceGroup.EXCLUSIVE, writeEncodings, null);
			writeEncodingChoice.setSelectedIndex(codecBytes[1], true);

			// Tovább hozzáadás
			form.append(profileChoice);
			form.append(pieceField);
			form.append(readEncodingChoice);
			form.append(writeEncodingChoice);
			form.addCommand(backCommand);
			form.addCommand(settingsOkCommand);
			// Hívja a commandot
			form.setCommandListener(this);
			// Válik a megjelenítéssé
			display.setCurrent(form);
		}

		// A beállítások átvétele és mentése
		if (c == settingsOkCommand) {
			// Véglegesíti az értékeket:
			try {
				pieceSize = Integer.parseInt(pieceField.getString());
			} catch (NumberFormatException e) {
				showAlert("Hiba", "" + e, AlertType.ERROR, form);
				return;
			}

			pieceString = pieceField.getString();

			// The ChoiceGroup indexes are kept as bytes; on the next opening they select the same
			// choices through setSelectedIndex.
			modelIndex[0] = (byte) profileChoice.getSelectedIndex();

			codecBytes[0] = (byte) readEncodingChoice.getSelectedIndex();

			codecBytes[1] = (byte) writeEncodingChoice.getSelectedIndex();

			// Mentés
			saveSettings();
		}

		if (c == aboutCommand) {
			System.gc();
			form = new Form("Névjegy");
			StringItem text1 = new StringItem(
					"MP3 Szerkesztő v2.4 hun",
					"MP3 vágó & összeillesztő, Tag (ID3 v1/v2) szerkesztő");
			StringItem text2 = new StringItem("Készítette: szerzo01",
					"Fordította: fordito01");
			StringItem text3 = new StringItem("Teljes (Java) memória:",
					"" + (Runtime.getRuntime().totalMemory() / 1024) + " kb");
			StringItem text4 = new StringItem("Elérhető (Java) memória:",
					"" + (Runtime.getRuntime().freeMemory() / 1024) + " kb");
			form.append(text1);
			form.append(text2);
			form.append(text3);
			form.append(text4);
			form.addCommand(backCommand);
			form.setCommandListener(this);
			display.setCurrent(form);
		}

		// Összeillesztési művelet (Lista, hozzáadás, eltávolítás, stb.)
		if (c == glueListCommand) {
			glueList.setCommandListener(this);
			display.setCurrent(glueList);
		}

		// Hozzáadja a fájlt az összeillesztési listához:
		if (c == glueAddCommand
				&& !mainList.getString(mainList.getSelectedIndex()).endsWith(
						"/")) {
			// Entries keep the full path, so files from different folders can be joined;
			// glueRemoveCommand and glueClearCommand edit only this list.
			glueList.append(currentPath
					+ mainList.getString(mainList.getSelectedIndex()), null);
		}

		// Törli a kijelölt elemet:
		if (c == glueRemoveCommand) {
			glueList.delete(glueList.getSelectedIndex());
		}

		// Lista ürítése:
		if (c == glueClearCommand) {
			glueList.deleteAll();
		}

		if (c == glueBackCommand) {
			glueWriter.stop();
		}

		// Összeillesztés:
		if (c == glueCommand) {
			// A lista elemeinek kigyűjtése
			String[] paths = new String[glueList.size()];
			// The paths are copied out in list order, which is the order passed to the glue
			// writer.
			for (int iGlue = 0; iGlue < glueList.size(); iGlue++) {
				paths[iGlue] = glueList.getString(iGlue);
			}

			glueWriter = new GlueWriter();

			// The maximum is set to 1 here.
			progressForm = new ProgressForm(1);
			progressForm.addCommand(glueBackCommand);
			progressForm.setCommandListener(this);
			display.setCurrent(progressForm);

			// The output is always named glue.mp3 in the folder shown at the time of the command.
			glueWriter.glue(currentPath + "glue.mp3", paths, pieceSize);
		}
        
	}

}
