/*
 * Parses DXF text two lines at a time: a group code line, then its value. A (0, SECTION) pair arms
 * the next group 2 to choose a section reader by name. That reader is given the document and
 * reset, then takes every pair until (0, ENDSEC) calls its end. Pairs outside a known section are
 * dropped, and (0, EOF) stops reading even if more lines follow. BLOCKS and ENTITIES are given the
 * same parser types, so a block can hold every entity type the ENTITIES section can.
 */
package calralia.dxf;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import calralia.dxf.common.DxfValue;
import calralia.dxf.common.entities.DxfEntityCircle;
import calralia.dxf.common.entities.DxfEntityInsert;
import calralia.dxf.common.entities.DxfEntityLine;
import calralia.dxf.common.entities.DxfEntityMText;
import calralia.dxf.common.entities.DxfEntitySolid;
import calralia.dxf.common.entities.DxfEntityText;
import calralia.dxf.parser.DxfParseException;
import calralia.dxf.parser.HandlerContainer;
import calralia.dxf.parser.entities.HatchParser;
import calralia.dxf.parser.entities.LWPolylineParser;
import calralia.dxf.parser.entities.PolylineParser;
import calralia.dxf.parser.entities.TypedEntityParser;
import calralia.dxf.parser.objects.DictionaryHandler;
import calralia.dxf.region.RegionParser;
import calralia.dxf.section.BlocksSectionReader;
import calralia.dxf.section.ClassesSectionReader;
import calralia.dxf.section.EntitiesSectionReader;
import calralia.dxf.section.EntitySectionReaderBase;
import calralia.dxf.section.HeaderSectionReader;
import calralia.dxf.section.ObjectsSectionReader;
import calralia.dxf.section.SectionReader;
import calralia.dxf.section.TablesSectionReader;
import calralia.dxf.section.ThumbnailImageSectionReader;

/**
 * Reads an ASCII DXF file: its group pairs go to the reader of their section; unknown sections
 * are skipped and EOF ends the file.
 */
public class DxfReader
{
	/**
	 * Key of the options map that names the file's encoding; without it GBK is used, the encoding
	 * the project writes.
	 */
	public static final String	ENCODING			= "encoding";
	public static final String	DEFAULT_ENCODING	= "GBK";

	public DxfDocument parse(final InputStream in, final Map options) throws IOException, DxfParseException {
		Object encoding = options.get(ENCODING);
		// The option is used as text. An encoding name Java does not know makes InputStreamReader
		// throw an IOException.
		BufferedReader reader = new BufferedReader(new InputStreamReader(in,
				encoding == null ? DEFAULT_ENCODING : encoding.toString()));
		Map<String, SectionReader> sectionReaders = createSectionReaders();
		DxfDocument doc = new DxfDocument();
		SectionReader section = null;
		boolean inSection = false;
		// Grows by two per pair, so it holds the value's line number and line - 1 the code's.
		int line = 0;
		String codeLine;
		while ((codeLine = reader.readLine()) != null) {
			line += 2;
			String value = reader.readLine();
			int code;
			try {
				// A leading byte-order mark and surrounding spaces are removed before the code is
				// parsed.
				code = Integer.parseInt(codeLine.replace("\uFEFF", "").trim());
			} catch (NumberFormatException e) {
				throw new DxfParseException("Line " + (line - 1) + ": a group code was expected, not \"" + codeLine + "\"");
			}
			// A code line at the end of the file with no value line after it.
			if (value == null) {
				throw new DxfParseException("Line " + line + ": the value of group " + code + " is missing");
			}
			if (code == 0) {
				// Only group 0 type names are trimmed; other values, such as text in group 1, keep
				// their spaces.
				value = value.trim();
			}
			if (code == 0 && "EOF".equals(value)) {
				break;
			} else if (code == 0 && "SECTION".equals(value)) {
				inSection = true;
			} else if (code == 2 && inSection) {
				inSection = false;
				// An unknown name gives null, and then every pair up to ENDSEC is skipped.
				section = sectionReaders.get(value.trim());
				if (section != null) {
					section.setDocument(doc);
					section.reset();
				}
			} else if (code == 0 && "ENDSEC".equals(value)) {
				if (section != null) {
					section.end();
				}
				section = null;
			} else if (section != null) {
				section.parseGroup(code, new DxfValue(value));
			}
		}
		// An empty stream reads no pair and fails here. A file with only an EOF pair passes, with
		// line at 2.
		if (line == 0) {
			throw new DxfParseException("The file is empty");
		}
		return doc;
	}

	private static Map<String, SectionReader> createSectionReaders() {
		// New readers are made for each parse, so no state from an earlier file carries over.
		Map<String, SectionReader> readers = new HashMap<String, SectionReader>();
		EntitySectionReaderBase blocks = new BlocksSectionReader();
		EntitySectionReaderBase entities = new EntitiesSectionReader();
		for (HandlerContainer container : new HandlerContainer[] { blocks, entities }) {
			container.addHandler(new TypedEntityParser("LINE", DxfEntityLine.class));
			container.addHandler(new TypedEntityParser("CIRCLE", DxfEntityCircle.class));
			container.addHandler(new TypedEntityParser("TEXT", DxfEntityText.class));
			container.addHandler(new TypedEntityParser("MTEXT", DxfEntityMText.class));
			container.addHandler(new TypedEntityParser("SOLID", DxfEntitySolid.class));
			container.addHandler(new TypedEntityParser("INSERT", DxfEntityInsert.class));
			container.addHandler(new PolylineParser());
			container.addHandler(new LWPolylineParser());
			container.addHandler(new HatchParser());
			container.addHandler(new RegionParser());
		}
		ObjectsSectionReader objects = new ObjectsSectionReader();
		objects.addHandler(new DictionaryHandler());
		for (SectionReader reader : new SectionReader[] { new HeaderSectionReader(), new ClassesSectionReader(),
				new TablesSectionReader(), blocks, entities, objects,
				new ThumbnailImageSectionReader() }) {
			// Each reader is keyed by its own section name, which must equal the trimmed group 2
			// value.
			readers.put(reader.getSectionName(), reader);
		}
		return readers;
	}
}
