package com.bravaza.jthinksearch.client;

import com.bravaza.jthinksearch.client.exception.HitRateLimitException;
import com.bravaza.jthinksearch.client.exception.NetworkException;
import com.bravaza.jthinksearch.client.exception.NetworkRetriesExceededException;
import com.bravaza.jthinksearch.client.exception.UserCancelException;
import com.bravaza.musicschema.Metadata;
import com.bravaza.musicschema.ObjectFactory;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

/**
 * BravaZaSearchServer Interface
 *
 * <p>Sends queries to the search server, with delays between queries and retries on
 * network failure, and reads the result using Jaxb.
 */
public class BravazaSearchServer
{

    /**
     * How many times to retry server
     */
    public static final int NO_OF_RETRYS_TO_MUSICBRAINZ_SERVER = 10;

    /**
     * Default Delay between queries
     */
    private static long DEFAULT_DELAY_IN_MILLISECONDS = 750;

    /**
     * JaxbContext containing schema for BravaZa Search
     */
    private static JAXBContext context;

    /**
     * Internal method to init jaxb context
     *
     * @return instance of Jaxbcontext
     */
    protected static JAXBContext getInitialContext()
    {
        try
        {
            if (context == null)
            {
                // The context is built lazily and without locking, so two threads arriving
                // together may each build one; the last one assigned wins.
                context = JAXBContext.newInstance("com.bravaza.musicschema");
            }
        }
        catch (JAXBException je)
        {
            // A schema that cannot be loaded is a fatal setup error, so it is thrown unchecked
            // rather than as a NetworkException.
            throw new RuntimeException(je);
        }
        return context;
    }

    /**
     * User Agent
     */
    private static String userAgent;

    /**
     * Set User Agent
     *
     * @param userAgentValue useragent to set
     */
    public static void setUserAgent(String userAgentValue)
    {
        userAgent = userAgentValue;
    }

    /**
     * Delay between each request
     */
    private static long delayInMilliseconds = DEFAULT_DELAY_IN_MILLISECONDS;


    /**
     * Server to point to for searching
     */
    private static String server;

    /**
     * Set delay
     *
     * @param delayInMillisecondsValue delay to set
     */
    public static void setDelay(long delayInMillisecondsValue)
    {
        delayInMilliseconds = delayInMillisecondsValue;
    }


    /**
     * Set Server
     *
     * @param serverValue Server to point to
     */
    public static void setServer(String serverValue)
    {
        server = serverValue;
    }

    /**
     * License1
     */
    private static String license1 = "";

    /**
     * Set License1
     *
     * @param licenseValue License1 to set
     */
    public static void setLicense1(String licenseValue)
    {
        license1 = licenseValue;
    }

    /**
     * License2
     */
    private static String license2 = "";

    /**
     * Set License2
     *
     * @param licenseValue License2 to set
     */
    public static void setLicense2(String licenseValue)
    {
        license2 = licenseValue;
    }

    /**
     * License3
     */
    private static String license3 = "";


    /**
     * Timeout on connection to the server - 1 minute
     */
    private static final int URL_TIMEOUT = 60 * 1000;


    /**
     * Set license 3
     *
     * @param licenseValue license to set
     *
     */
    public static void setLicense3(String licenseValue)
    {
        license3 = licenseValue;
    }

    /**
     * Logger
     */
    private static Logger logger = Logger.getLogger("com.bravaza.jthinksearch.client.DiscogsServer");


    /**
     * Locking around service methods
     */
    private static Lock queryLock = new ReentrantLock();

    /**
     * Last date a query was sent
     * <p>Initialised to the time the class was loaded.
     */
    private volatile static Date querySentDate = new Date();

    /**
     * Total count of queries
     */
    private static AtomicInteger queryCount = new AtomicInteger();

    /**
     * Total count of queries queued
     */
    private static AtomicInteger queryQueue = new AtomicInteger();

    /**
     * How long we spend delaying (total)
     */
    private static AtomicLong queryDelay = new AtomicLong();

    /**
     * Count of queries sent by this class of server
     *
     * @return the counter, which subclasses keep apart
     */
    public AtomicInteger getQueryCount()
    {
        return queryCount;
    }

    /**
     * Checks status of any running thread before it attempts a service call,
     * if the thread has been interrupted/cancelled by the user then it is stopped,
     * otherwise if this is a retry caused by a network failure then it will sleep
     * before retrying.
     *
     * @param retryCount number of retries so far
     */
    private void precheckRetry(int retryCount)
    {
        // The interrupt flag is checked before every attempt, including the first, so a cancelled
        // task never sends a query.
        if (Thread.currentThread().isInterrupted())
        {
            throw new UserCancelException("User cancelled task so finish");
        }
        if (retryCount > 0)
        {
            try
            {
                // The backoff grows in a straight line: with the default 750 ms, retry 1 waits 750
                // ms and retry 3 waits 2250 ms, on top of the normal gap between queries.
                Thread.sleep((delayInMilliseconds * retryCount));
            }
            catch (InterruptedException ie)
            {
                // The interrupt flag is set again because sleep clears it, and later checks rely
                // on it.
                Thread.currentThread().interrupt();
                throw new UserCancelException("User Cancelled whilst thread was sleeping");
            }
        }
    }

    /**
     * Query server
     *
     * <p>retry on failure of server
     *
     * @param query         query to submit
     * @param limit         max results to return
     * @param offset        offset to start retrieving data
     * @param type          release or artist
     * @return Metadata containing results (or possibly empty if query had no results)
     */
    public Metadata performQuery(String logging, String query, int limit, int offset, String type) throws NetworkException
    {
        int count = 0;
        while (count < NO_OF_RETRYS_TO_MUSICBRAINZ_SERVER)
        {
            precheckRetry(count);
            try
            {
                return doQuery(logging, query, limit, offset, type);
            }
            catch (HitRateLimitException hrle)
            {
                // A rate-limit error is passed straight up and never retried.
                throw hrle;
            }
            catch (NetworkException ne)
            {
                // On the last allowed attempt this throws NetworkRetriesExceededException, so the
                // loop normally ends by that throw rather than by falling through.
                processException(ne, count);
                count++;
            }
        }
        // Reached only if the loop exits without returning or throwing. Callers then get empty
        // metadata with no release list.
        return new ObjectFactory().createMetadata();
    }



    /**
     * Process Exception
     *
     * @param ne   exception to process
     * @param retryCount   number of times we retried
     * @throws NetworkRetriesExceededException Network Exceptions after retries exceeded
     */
    void processException(NetworkException ne, int retryCount) throws NetworkRetriesExceededException
    {
        // With 10 retries allowed, the exception is thrown when the attempt index is 9, the tenth
        // failure.
        if (retryCount >= (NO_OF_RETRYS_TO_MUSICBRAINZ_SERVER - 1))
        {
            logger.severe("Thread:" + Thread.currentThread().getName() + ":Retries exceeded marking service unavailable");
            throw new NetworkRetriesExceededException(ne.getMessage());
        }
        else
        {
            logger.severe("MiniThread:" + Thread.currentThread().getName() + " retrying:" + (retryCount + 1));
        }
    }

    /**
     * Blocks under a lock, sleeping until the delay since the last query has elapsed
     */
    static void doDelayQuery()
    {
        // A single static lock spaces queries out across all threads and all instances, so only
        // one thread at a time works out and sleeps through its gap.
        queryLock.lock();
        try
        {
            Date currentDate = new Date();
            // For example, if the last query went out 300 ms ago and the delay is 750 ms, this
            // thread sleeps 450 ms.
            long delay = currentDate.getTime() - querySentDate.getTime();
            if (delay < delayInMilliseconds)
            {
                try
                {
                    long delayBy = delayInMilliseconds - delay;
                    queryDelay.addAndGet(delayBy);

                    Thread.sleep(delayBy);

                    logger.info(Thread.currentThread().getName() + ":Delaying for " + delayBy + " ms");
                }
                catch (InterruptedException ie)
                {
                    Thread.currentThread().interrupt();
                    throw new UserCancelException("User Cancelled whilst thread was delay sleeping");
                }
            }
        }
        finally
        {
            // The send time is set in the finally block so that even an interrupted wait pushes
            // the next query back.
            querySentDate = new Date();
            queryLock.unlock();
        }
    }

    /**
     * Query Search Server
     *
     * @param query         query to submit
     * @param limit         max results to return
     * @param offset        offset to start retrieving data
     * @param type          release or artist
     * @return Metadata containing results (or possibly empty if query had none)
     */
    private Metadata doQuery(String logging, String query, int limit, int offset, String type) throws NetworkException
    {
        queryQueue.incrementAndGet();

        doDelayQuery();
        getQueryCount().incrementAndGet();

        // This sets the time again outside the lock, a little later than the value set inside
        // doDelayQuery.
        querySentDate = new Date();

        URL url = null;
        BufferedInputStream bis = null;
        HttpURLConnection uc = null;
        Metadata metadata = null;

        String queryEncoded = null;
        try
        {
            queryEncoded = URLEncoder.encode(query, StandardCharsets.UTF_8.name());
            // Only the query is URL-encoded. The server, licence and type values are joined as
            // given, so they must already be valid in a URL.
            url = new URL(server + "?license1=" + license1 + "&license2=" + license2 + "&license3=" + license3 + "&type=" + type + "&query=" + queryEncoded + "&limit=" + limit + "&offset=" + offset);
            // This first line logs the raw query and the second the encoded one. Licence values
            // are left out of both.
            logger.log(Level.SEVERE, logging + ":" + "?type=" + type + "&query=" + query + "&limit=" + limit + "&offset=" + offset);
            logger.log(Level.SEVERE, logging + ":" + "URLEncoded:" + "?type=" + type + "&query=" + queryEncoded + "&limit=" + limit + "&offset=" + offset);
            uc = (HttpURLConnection) url.openConnection();

            //Timeouts so a response that never comes back cannot block forever
            uc.setConnectTimeout(URL_TIMEOUT);
            uc.setReadTimeout(URL_TIMEOUT);


            uc.setRequestProperty("Cache-Control", "no-store, no-cache");
            uc.setRequestProperty("Pragma", "no-cache");
            uc.setRequestProperty("User-Agent", userAgent);

            //Don't cache query results
            uc.setDefaultUseCaches(false);
            uc.setUseCaches(false);


            int responseCode = uc.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK)
            {
                logger.severe(logging + ":" + "ResponseCode:" + responseCode);
                analyseErrors(responseCode, uc);
                // A rate-limit reply is passed up without retry. Any other non-200 code is a
                // network failure, retried by performQuery.
                if (responseCode == HttpURLConnection.HTTP_UNAVAILABLE)
                {
                    throw new NetworkException("Server Unavailable");
                }
                if (responseCode == 429)
                {
                    throw new HitRateLimitException("Rate Limit Hit");
                }
                throw new NetworkException("ResponseCode:" + responseCode);
            }

            // Read file contents
            bis = new BufferedInputStream(uc.getInputStream());

            JAXBContext jc = getInitialContext();
            Unmarshaller um = jc.createUnmarshaller();
            // A reply that cannot be parsed is reported as a NetworkException, so it is retried
            // like a connection failure.
            metadata = (Metadata) um.unmarshal(bis);
        }
        catch (JAXBException e)
        {
            logger.log(Level.SEVERE, e.getMessage(), e);
            throw new NetworkException(e.getMessage());
        }
        catch (MalformedURLException mue)
        {
            logger.log(Level.SEVERE, mue.getMessage(), mue);
            throw new NetworkException(mue.getMessage());
        }
        catch (IOException ioe)
        {
            logger.log(Level.SEVERE, ioe.getMessage(), ioe);
            throw new NetworkException(ioe.getMessage());
        }
        finally
        {
            try
            {
                if (bis != null)
                {
                    bis.close();
                }
                if (uc != null)
                {
                    // disconnect runs on both the error path and the success path. A failure while
                    // closing is only logged and does not replace the result.
                    uc.disconnect();
                }

            }
            catch (Exception ex)
            {
                logger.log(Level.SEVERE, ex.getMessage());
            }
        }
        return metadata;
    }


    /**
     * Log the error output returned by the server
     *
     * @param result response code
     * @param uc connection
     */
    void analyseErrors(int result, HttpURLConnection uc)
    {
        try
        {
            // read the output from the server
            StringBuffer sb = new StringBuffer();

            // getErrorStream may return null when the server sent no body. The null then fails
            // inside the try and only the generic failure message is logged.
            InputStream is = uc.getErrorStream();
            try
            {
                // The platform default charset is used to read the error text, not UTF-8.
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(isr);
                String line;
                while ((line = br.readLine()) != null)
                {
                    sb.append(line).append('\n');
                }
            }
            finally
            {
                is.close();
            }

            logger.severe("BravaZa Search Query failed, returned:" + sb);
        }
        catch (Exception e)
        {
            logger.severe("Bravaza Search Query failed, unable to read output");
        }
    }

    /**
     * Query Search Server and log the raw output
     *
     * @param query    query to submit
     * @param limit    max results to return
     * @param offset   offset to start retrieving data
     * @param type     release or artist
     */
    private void doQueryTest(String query, int limit, int offset, String type) throws NetworkException
    {
        queryQueue.incrementAndGet();

        doDelayQuery();

        querySentDate = new Date();

        URL url = null;
        Metadata metadata = null;

        try
        {
            url = new URL(server + "?license1=" + license1 + "&license2=" + license2 + "&license3=" + license3 + "&type=" + type + "&query=" + URLEncoder.encode(query, StandardCharsets.UTF_8.name()) + "&limit=" + limit + "&offset=" + offset);
            logger.log(Level.SEVERE, server + "?type=" + type + "&query=" + query + "&limit=" + limit + "&offset=" + offset);

            HttpURLConnection uc = (HttpURLConnection) url.openConnection();

            //Timeouts so a response that never comes back cannot block forever
            uc.setConnectTimeout(URL_TIMEOUT);
            uc.setReadTimeout(URL_TIMEOUT);


            uc.setRequestProperty("Cache-Control", "no-store, no-cache");
            uc.setRequestProperty("Pragma", "no-cache");
            uc.setRequestProperty("User-Agent", userAgent);

            //Don't cache query results
            uc.setDefaultUseCaches(false);
            uc.setUseCaches(false);


            int responseCode = uc.getResponseCode();
            // A rate-limit reply is raised as in doQuery. Any other non-503 error does not return
            // here, and getInputStream then throws an IOException, reported as a NetworkException.
            if (responseCode != HttpURLConnection.HTTP_OK)
            {
                logger.severe("ResponseCode:" + responseCode);
                analyseErrors(responseCode, uc);
                if (responseCode == HttpURLConnection.HTTP_UNAVAILABLE)
                {
                    throw new NetworkException("Server Unavailable");
                }
                else if (responseCode == 429)
                {
                    throw new HitRateLimitException("Rate Limit Hit");
                }
                else
                {
                    logger.severe("ErrorInResponseCode:" + responseCode);
                }
            }
            logger.severe("DataReturnedOkay:" + responseCode);


            // Read file contents
            BufferedInputStream bis = new BufferedInputStream(uc.getInputStream());
            byte[] contents = new byte[1024];

            int bytesRead = 0;
            String strFileContents = "";
            while ((bytesRead = bis.read(contents)) != -1)
            {
                // Each 1024-byte chunk is decoded on its own with the default charset, so a
                // multi-byte character split across two chunks is garbled.
                strFileContents += new String(contents, 0, bytesRead);
            }

            logger.severe("Output is:" + strFileContents);
            
        }
        catch (MalformedURLException mue)
        {
            logger.log(Level.SEVERE, mue.getMessage(), mue);
            throw new NetworkException(mue.getMessage());
        }
        catch (IOException ioe)
        {
            logger.log(Level.SEVERE, ioe.getMessage(), ioe);
            throw new NetworkException(ioe.getMessage());
        }
    }
}
