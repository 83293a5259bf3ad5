import java.util.regex.Pattern;

/**
 * Holder for the search-in-files parameters; setParameters replaces all four at once.
 */
class SearchSettings
{
 private String fileMask = "";
 private String folder = "";
 private String searchText = "";
 private boolean recursive = false;

 public void setParameters(String fileMaskInit, String folderInit,
                           String textInit, boolean recursiveInit)
 {
  fileMask = fileMaskInit;
  folder = folderInit;
  searchText = textInit;
  recursive = recursiveInit;
 }

 public String getFileMask()
 {
  return fileMask;
 }

 // folder or file to search in
 public String getDirectory()
 {
  return folder;
 }

 public String getSearchText()
 {
  return searchText;
 }

 public boolean isRecursive()
 {
  return recursive;
 }

 // true if the name ends with the mask (ignoring case, '*' and '?' as
 // wildcards); an empty mask matches all names
 public boolean matchesFileName(String name)
 {
  // The leading ".*" lets the mask match the end of a name; other characters are quoted, so '.'
  // only matches a dot. Example: "*.txt" matches "NOTES.TXT" but not "notestxt".
  StringBuffer regex = new StringBuffer(".*");
  for(int i=0; i<fileMask.length(); i++)
  {
   char c = fileMask.charAt(i);
   if(c=='*') regex.append(".*");
   else if(c=='?') regex.append(".");
   else regex.append(Pattern.quote(""+c));
  }
  return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL)
                .matcher(name).matches();
 }
}
