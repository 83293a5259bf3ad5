/**
 * Record of one search hit: file path, line number and line text. The values are set in the
 * constructor and exposed only through getters.
 */
class SearchResult
{
    private String filePath;
    private int lineNumber;
    private String lineText;

    public SearchResult( String pathInit, int lineInit, String textInit )
    {
        filePath = pathInit;
        lineNumber = lineInit;
        lineText = textInit;
    }

    public String getFilePath()
    {
        return filePath;
    }

    public int getLineNumber()
    {
        return lineNumber;
    }

    public String getLineText()
    {
        return lineText;
    }
   }
