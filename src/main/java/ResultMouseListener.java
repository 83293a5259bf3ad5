import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// a click on the result pane marks the result line; the middle button opens it
class ResultMouseListener extends MouseAdapter
{
 SearchInFiles searchInFiles;

 public ResultMouseListener(SearchInFiles parent)
 {
  searchInFiles = parent;
 }

 public void mouseClicked(MouseEvent e)
 {
  // The point is in result-pane coordinates; highlightResultLine maps it to a result row.
  searchInFiles.highlightResultLine(e.getPoint(), e.getButton());
 }
}
