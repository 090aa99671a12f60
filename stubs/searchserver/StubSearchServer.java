/*
 * Stand-in for the music-metadata search server, which can't be had here. It is not project code:
 * it indexes a data file in memory with Lucene and answers the client's HTTP queries from it, so
 * that the library can be run and tested on this machine. Licence values are not checked.
 */
package searchserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.core.KeywordAnalyzer;
import org.apache.lucene.analysis.custom.CustomAnalyzer;
import org.apache.lucene.analysis.miscellaneous.PerFieldAnalyzerWrapper;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.IntPoint;
import org.apache.lucene.document.StoredField;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.store.ByteBuffersDirectory;
import org.apache.lucene.store.Directory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Search server stand-in: GET ?type=release|artist&query=..&limit=..&offset=.. answers a metadata
 * document holding the matching releases or artists, best score first.
 */
public class StubSearchServer
{
    private static Logger logger = Logger.getLogger("searchserver.StubSearchServer");

    /**
     * Field holding the element's XML, returned as it is
     */
    private static final String XML = "xml";

    /**
     * Fields matched whole, as keywords
     */
    private static final String[] KEYWORD_FIELDS = {"reid", "arid", "id", "barcode", "catno", "src"};

    /**
     * Searchers by type
     */
    private final Map<String, IndexSearcher> searchers = new HashMap<String, IndexSearcher>();

    /**
     * Analyser used on queries; text fields are analysed as the standard analyser does
     */
    private final Analyzer queryAnalyzer;

    /**
     * Index the data file
     *
     * @param dataFile metadata document holding a release-list and an artist-list
     */
    public StubSearchServer(String dataFile) throws Exception
    {
        Map<String, Analyzer> keywords = new HashMap<String, Analyzer>();
        for (String field : KEYWORD_FIELDS)
        {
            keywords.put(field, new KeywordAnalyzer());
        }
        queryAnalyzer = new PerFieldAnalyzerWrapper(new StandardAnalyzer(), keywords);
        // The server folds typographic apostrophes when it indexes; clients fold them before they
        // send a query.
        Analyzer indexAnalyzer = CustomAnalyzer.builder()
                .withTokenizer("standard")
                .addCharFilter("patternReplace", "pattern", "[\u2018\u2019\u201B\u02BC\u2032]", "replacement", "'")
                .addTokenFilter("lowercase")
                .withPositionIncrementGap(100)
                .build();

        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(dataFile)).getDocumentElement();
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        for (String type : new String[]{"release", "artist"})
        {
            Directory directory = new ByteBuffersDirectory();
            try (IndexWriter writer = new IndexWriter(directory, new IndexWriterConfig(indexAnalyzer)))
            {
                for (Element list : children(root, type + "-list"))
                {
                    for (Element element : children(list, type))
                    {
                        Document doc = type.equals("release") ? releaseDocument(element) : artistDocument(element);
                        StringWriter xml = new StringWriter();
                        transformer.transform(new DOMSource(element), new StreamResult(xml));
                        doc.add(new StoredField(XML, xml.toString()));
                        writer.addDocument(doc);
                    }
                }
            }
            searchers.put(type, new IndexSearcher(DirectoryReader.open(directory)));
        }
    }

    /**
     * Index fields of a release: reid, arid, artist, release, track, tracks, barcode, catno, src
     */
    private static Document releaseDocument(Element release)
    {
        Document doc = new Document();
        doc.add(new StringField("reid", release.getAttribute("id"), Field.Store.NO));
        for (Element artist : children(release, "artist"))
        {
            doc.add(new StringField("arid", artist.getAttribute("id"), Field.Store.NO));
            doc.add(new TextField("artist", text(artist, "name"), Field.Store.NO));
        }
        doc.add(new TextField("release", text(release, "title"), Field.Store.NO));
        for (Element mediumList : children(release, "medium-list"))
        {
            doc.add(new IntPoint("tracks", Integer.parseInt(text(mediumList, "track-count"))));
        }
        NodeList tracks = release.getElementsByTagName("track");
        for (int i = 0; i < tracks.getLength(); i++)
        {
            doc.add(new TextField("track", text((Element) tracks.item(i), "title"), Field.Store.NO));
        }
        for (String field : new String[]{"barcode", "catno", "src"})
        {
            doc.add(new StringField(field, text(release, field), Field.Store.NO));
        }
        return doc;
    }

    /**
     * Index fields of an artist: id (database id), arid, artist, src
     */
    private static Document artistDocument(Element artist)
    {
        Document doc = new Document();
        doc.add(new StringField("id", text(artist, "db-id"), Field.Store.NO));
        doc.add(new StringField("arid", artist.getAttribute("id"), Field.Store.NO));
        doc.add(new TextField("artist", text(artist, "name"), Field.Store.NO));
        doc.add(new StringField("src", text(artist, "src"), Field.Store.NO));
        return doc;
    }

    /**
     * Child elements of parent with that name
     */
    private static Iterable<Element> children(Element parent, String name)
    {
        List<Element> elements = new ArrayList<Element>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling())
        {
            if (node instanceof Element && node.getNodeName().equals(name))
            {
                elements.add((Element) node);
            }
        }
        return elements;
    }

    /**
     * Text of the first child element with that name, empty if there is none
     */
    private static String text(Element parent, String name)
    {
        for (Element child : children(parent, name))
        {
            return child.getTextContent();
        }
        return "";
    }

    /**
     * Parses a query, with tracks compared as a number
     */
    private Query parse(String type, String query) throws ParseException
    {
        QueryParser parser = new QueryParser(type, queryAnalyzer)
        {
            @Override
            protected Query getFieldQuery(String field, String text, boolean quoted) throws ParseException
            {
                if (field.equals("tracks"))
                {
                    return IntPoint.newExactQuery(field, number(text));
                }
                return super.getFieldQuery(field, text, quoted);
            }

            @Override
            protected Query getRangeQuery(String field, String start, String end, boolean startInclusive, boolean endInclusive) throws ParseException
            {
                if (field.equals("tracks"))
                {
                    return IntPoint.newRangeQuery(field, number(start) + (startInclusive ? 0 : 1), number(end) - (endInclusive ? 0 : 1));
                }
                return super.getRangeQuery(field, start, end, startInclusive, endInclusive);
            }
        };
        // Each word is analysed on its own, so an id list matches any of its ids
        parser.setSplitOnWhitespace(true);
        return parser.parse(query);
    }

    private static int number(String text) throws ParseException
    {
        try
        {
            return Integer.parseInt(text);
        }
        catch (NumberFormatException nfe)
        {
            throw new ParseException("Not a number:" + text);
        }
    }

    /**
     * Runs the query and writes the matching elements, from offset on, at most limit of them
     * (all when limit is 0)
     */
    String search(String type, String query, int limit, int offset) throws ParseException, IOException
    {
        IndexSearcher searcher = searchers.get(type);
        if (searcher == null)
        {
            throw new ParseException("Unknown type:" + type);
        }
        int max = limit > 0 ? limit : Math.max(1, searcher.getIndexReader().maxDoc());
        ScoreDoc[] hits = searcher.search(parse(type, query), offset + max).scoreDocs;
        StringBuilder sb = new StringBuilder("<metadata><" + type + "-list>");
        for (int i = offset; i < hits.length; i++)
        {
            sb.append(searcher.storedFields().document(hits[i].doc).get(XML));
        }
        return sb.append("</" + type + "-list></metadata>").toString();
    }

    private void handle(HttpExchange exchange) throws IOException
    {
        Map<String, String> params = new HashMap<String, String>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String param : rawQuery == null ? new String[0] : rawQuery.split("&"))
        {
            int equals = param.indexOf('=');
            if (equals > 0)
            {
                params.put(param.substring(0, equals), URLDecoder.decode(param.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        int status = 200;
        String body;
        try
        {
            body = search(params.get("type"), params.get("query"), Integer.parseInt(params.getOrDefault("limit", "0")), Integer.parseInt(params.getOrDefault("offset", "0")));
        }
        catch (ParseException | RuntimeException ex)
        {
            logger.warning("Bad query:" + ex.getMessage());
            status = 400;
            body = "Bad query:" + ex.getMessage();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/xml; charset=UTF-8" : "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody())
        {
            os.write(bytes);
        }
    }

    /**
     * Start serving the data file on the loopback address
     *
     * @param port port to listen on, 0 for a free one
     * @param dataFile metadata document to serve
     * @return the running server
     */
    public static HttpServer start(int port, String dataFile) throws Exception
    {
        StubSearchServer stub = new StubSearchServer(dataFile);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", stub::handle);
        server.start();
        return server;
    }

    /**
     * @param args port and data file
     */
    public static void main(String[] args) throws Exception
    {
        HttpServer server = start(Integer.parseInt(args[0]), args[1]);
        logger.info("Serving " + args[1] + " on http://localhost:" + server.getAddress().getPort() + "/");
    }
}
